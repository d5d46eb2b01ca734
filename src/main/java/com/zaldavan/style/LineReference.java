package com.zaldavan.style;

/**
 * A reference to one of the theme's line styles (lnRef): its index and the color given with it.
 */
class LineReference extends StyleBase2
{
	private int index;

	int getIndex()
	{
		return this.index;
	}

	void setIndex(int value)
	{
		this.index = value;
	}
}
