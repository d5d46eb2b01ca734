package com.zaldavan.style;

/**
 * A reference to one of the theme's effect styles by index, with the color it is drawn in.
 */
class EffectReference extends StyleBase2
{
	/**
	 * Nothing here checks that the index is in range.
	 */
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
