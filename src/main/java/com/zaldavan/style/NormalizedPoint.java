/*
 * An effect of kind 15 holding x and y, each restricted to the range 0 to 1. Its hash combines the
 * kind with both coordinates.
 */
package com.zaldavan.style;

class NormalizedPoint extends DmlEffect
{
	private double x;
	private double y;

	@Override
	int getKind()
	{
		return 15;
	}

	@Override
	public int hashCode()
	{
		return getKind() ^ imaging.Doubles.hash(getX()) ^ imaging.Doubles.hash(getY());
	}

	double getX()
	{
		return x;
	}

	void setX(double value)
	{
		// Values outside 0 to 1 throw and leave x unchanged; both ends are allowed.
		if (value < 0.0 || value > 1.0)
			throw new IllegalArgumentException("Parameter name: value");
		x = value;
	}

	double getY()
	{
		return y;
	}

	void setY(double value)
	{
		if (value < 0.0 || value > 1.0)
			throw new IllegalArgumentException("Parameter name: value");
		y = value;
	}
}
