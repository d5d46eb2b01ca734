/*
 * Style property with id 5 that stores paragraph flags and a tab-stop list through setOrRemove.
 */
package com.zaldavan.style;

class ParagraphProperty extends StyleProperties2
{
	@Override
	int getStyleId()
	{
		return 5;
	}

	void setKeepTogether(boolean b)
	{
		setOrRemove(15140, Boolean.valueOf(b), b);
	}

	void setTabStops(MathBreak list)
	{
		setOrRemove(15150, list, list != null);
	}

	void setJustified(boolean b)
	{
		setOrRemove(15170, Boolean.valueOf(b), b);
	}

	void setIndented(boolean b)
	{
		// This setter passes !b as its last argument, the reverse of the neighbouring flags.
		setOrRemove(15160, Boolean.valueOf(b), !b);
	}

	void setHeading(boolean b)
	{
		setOrRemove(15130, Boolean.valueOf(b), b);
		// Clearing the heading also writes false, with a false last argument, under key 15140, the
		// key setKeepTogether uses.
		if (!b) setOrRemove(15140, Boolean.valueOf(false), false);
	}
}
