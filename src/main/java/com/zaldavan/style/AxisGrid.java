package com.zaldavan.style;

import imaging.Bounds;
import imaging.PackedPointF;

/**
 * The cell a chart key (legend key, or the key beside a data label) is drawn in, at the start of
 * its entry: one font-derived unit high, and as wide again as a line sample in a legend.
 */
final class AxisGrid
{
	private final Bounds bounds;

	private AxisGrid(Bounds bounds)
	{
		this.bounds = bounds;
	}

	/**
	 * A legend key of a plot with series gets the width of a line sample (two units); a key
	 * beside a label stays square.
	 */
	static AxisGrid create(LayoutContainer plot, float unit, boolean legend)
	{
		boolean wide = legend && plot != null && !plot.getSeries().isEmpty();
		return new AxisGrid(new Bounds(0f, 0f, wide ? 2f * unit : unit, unit));
	}

	/** No key cell: the entries carry no keys. */
	static AxisGrid none()
	{
		return new AxisGrid(Bounds.EMPTY);
	}

	float getX()
	{
		return bounds.getX();
	}

	float getY()
	{
		return bounds.getY();
	}

	float getWidth()
	{
		return bounds.getWidth();
	}

	Bounds getBounds()
	{
		return bounds;
	}

	/** The left end of a line sample drawn across the middle of the cell (a packed point). */
	long getStart()
	{
		return PackedPointF.pack(bounds.getX(), bounds.getY() + bounds.getHeight() / 2f);
	}

	/** The right end of that line sample. */
	long getEnd()
	{
		return PackedPointF.pack(bounds.getRight(), bounds.getY() + bounds.getHeight() / 2f);
	}
}
