package com.zaldavan.style;

import imaging.Matrix;
import imaging.PackedPointF;

/**
 * A group shape's transform: the offset and extent of the group (as in ShapeFrame) plus the child
 * offset and extent (chOff, chExt) that set up the coordinate space of its children.
 */
class ImageExtensions extends ShapeFrame
{
	private double childX;
	private double childY;
	private double childWidth;
	private double childHeight;

	double getChildX() { return childX; }
	void setChildX(double value) { childX = value; }

	double getChildY() { return childY; }
	void setChildY(double value) { childY = value; }

	double getChildWidth() { return childWidth; }
	void setChildWidth(double value) { childWidth = value; }

	double getChildHeight() { return childHeight; }
	void setChildHeight(double value) { childHeight = value; }

	/**
	 * Group extent units per child unit; 1 when the child extent is not set.
	 */
	@Override
	float getScaleX()
	{
		// Example: group width 200 and child width 100 give 2.0. The zero check avoids dividing by
		// an unset child width.
		return childWidth == 0 ? 1.0F : (float) (getWidth() / childWidth);
	}

	@Override
	float getScaleY()
	{
		return childHeight == 0 ? 1.0F : (float) (getHeight() / childHeight);
	}

	/**
	 * The origin of the child coordinate space as a packed point.
	 */
	long getOriginKey()
	{
		// Both coordinates are narrowed to float for packing, so precision beyond float is lost.
		return PackedPointF.pack((float) childX, (float) childY);
	}

	Matrix scaleBy(double scaleX, double scaleY)
	{
		// A pure scale with z factor 1; the group's own offset and extent are not read.
		Matrix matrix = new Matrix();
		matrix.scale((float) scaleX, (float) scaleY, 1);
		return matrix;
	}

	/**
	 * Makes the child space the group's own offset and extent, so it no longer scales or moves
	 * its children.
	 */
	void reset()
	{
		// After this, getScaleX and getScaleY both return 1.
		childX = getX();
		childY = getY();
		childWidth = getWidth();
		childHeight = getHeight();
	}
}
