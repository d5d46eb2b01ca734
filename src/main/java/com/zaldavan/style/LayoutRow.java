package com.zaldavan.style;

import imaging.Descriptor;
import imaging.Drawable;
import imaging.FloatPairBits;

/**
 * One row of items laid side by side: each item is moved right of the cells before it, a cell
 * being as wide as the packed size given with the item, and the row is as high as its highest
 * cell.
 */
class LayoutRow
{
	private final Descriptor content = new Descriptor();
	private float width;
	private float height;

	void add(Drawable item, long size)
	{
		Descriptor cell = new Descriptor();
		// Each cell is shifted by the summed width of the cells before it. For example, sizes 10
		// and 20 place the third item at x = 30.
		cell.getTransform().translate(width, 0f);
		cell.add(item);
		content.add(cell);
		// The low float of the packed size is the cell width, and the high float is its height.
		width += FloatPairBits.lowFloat(size);
		height = Math.max(height, FloatPairBits.highFloat(size));
	}

	/**
	 * The packed width and height of the row.
	 */
	long getSize()
	{
		return FloatPairBits.packFloats(width, height);
	}

	Descriptor getContent()
	{
		return content;
	}
}
