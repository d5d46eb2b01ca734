/*
 * Holds a data-point style. Every constructor funnels into the four-argument one, wrapping a
 * single palette index or path item into a one-element array. The offset defaults to 0 unless one
 * is given, and getBaseValue returns it.
 */
package com.zaldavan.style;

class DataPointStyle extends IndexedStyle
{
	DataPointStyle(int font, int paletteIndex, PathItem item)
	{
		this(
			font
			, new int[] { paletteIndex }
			, new PathItem[] { item }
			, 0);
	}
	DataPointStyle(int baseIndex, int[] indexes, PathItem[] items)
	{
		this(
			baseIndex
			, indexes
			, items
			, 0);
	}
	DataPointStyle(int font, int[] paletteIndexes, PathItem item)
	{
		this(
			font
			, paletteIndexes
			, new PathItem[] { item }
			, 0);
	}
	DataPointStyle(int font, int paletteIndex, PathItem item, double offset)
	{
		this(
			font
			, new int[] { paletteIndex }
			, new PathItem[] { item }
			, offset);
	}
	DataPointStyle(int font, int[] paletteIndexes, PathItem[] items, double offset)
	{
		super(font, paletteIndexes, items);
		// done
		//
		this.offset
			= offset;
	}
	double getBaseValue()
	{
		return offset;
	}
	private double offset
		= 0;
}
