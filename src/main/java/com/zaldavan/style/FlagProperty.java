/*
 * Non-breakable style property with id 20 whose enabled flag is kept in a plain field rather than
 * written through setOrRemove.
 */
package com.zaldavan.style;

class FlagProperty extends StyleProperties2
{
	private boolean enabled;

	@Override
	int getStyleId()
	{
		return 20;
	}

	@Override
	boolean isBreakable()
	{
		return false;
	}

	boolean isEnabled()
	{
		return enabled;
	}

	void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
}
