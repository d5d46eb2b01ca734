/*
 * Style property with id 0 that reports itself as neither breakable nor nested.
 */
package com.zaldavan.style;

class EmptyProperty extends StyleProperties2
{
	@Override int getStyleId()
	{
		return 0;
	}

	@Override boolean isBreakable()
	{
		return false;
	}

	@Override
	boolean isNested()
	{
		return false;
	}
}
