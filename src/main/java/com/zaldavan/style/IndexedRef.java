/*
 * A StyleBase2 that also holds an integer index, zero until set.
 */
package com.zaldavan.style;

class IndexedRef extends StyleBase2
{
	private int index = 0;

	int getIndex()
	{
		return this.index;
	}

	void setIndex(int value)
	{
		this.index = value;
	}
}
