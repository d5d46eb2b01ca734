package com.zaldavan.style;

import imaging.Bounds;
import imaging.Matrix;
import imaging.PackedPointF;

/**
 * A shape's 2-D transform as DrawingML stores it: offset, extent, rotation and flips (type 1 flips
 * horizontally, 2 vertically, 3 both).
 */
class Page implements Cloneable
{
	private double x;
	private double y;
	private double width;
	private double height;
	private int type;
	private Angle rotation = Angle.of(0.0);
	// the centre before the first translate, kept as the point scaling works around
	private Long cachedKey;

	Page copy()
	{
		try
		{
			return (Page) clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	double getX() { return x; }
	void setX(double value) { x = value; }

	double getY() { return y; }
	void setY(double value) { y = value; }

	double getWidth() { return width; }
	void setWidth(double value) { width = value; }

	double getHeight() { return height; }
	void setHeight(double value) { height = value; }

	int getType() { return type; }
	void setType(int value) { type = value; }

	Angle getRotation() { return rotation; }
	void setRotation(Angle value) { rotation = value; }

	/**
	 * A plain transform does not scale its content; group transforms override this.
	 */
	double getScaleX() { return 1.0; }

	double getScaleY() { return 1.0; }

	long getCenterKey()
	{
		return PackedPointF.pack((float) (x + width / 2.0), (float) (y + height / 2.0));
	}

	long getCachedKey()
	{
		return cachedKey != null ? cachedKey : getCenterKey();
	}

	void translate(double dx, double dy)
	{
		if (cachedKey == null)
			cachedKey = getCenterKey();
		x += dx;
		y += dy;
	}

	Bounds getBounds()
	{
		return new Bounds((float) x, (float) y, (float) width, (float) height);
	}

	/**
	 * The height of the box that holds the rotated extent.
	 */
	double getRotatedHeight()
	{
		double radians = Math.toRadians(rotation.getDegrees());
		return Math.abs(width * Math.sin(radians)) + Math.abs(height * Math.cos(radians));
	}

	/**
	 * Flips, then rotates, about the centre of the extent.
	 */
	Matrix buildTransform()
	{
		float cx = (float) (x + width / 2.0);
		float cy = (float) (y + height / 2.0);
		Matrix matrix = new Matrix();
		matrix.translate(-cx, -cy, 1);
		matrix.scale(type == 1 || type == 3 ? -1 : 1, type == 2 || type == 3 ? -1 : 1, 1);
		matrix.rotate((float) rotation.getDegrees(), 1);
		matrix.translate(cx, cy, 1);
		return matrix;
	}
}
