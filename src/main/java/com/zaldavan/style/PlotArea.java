/*
 * Holds a position and size, a mode for each, and one more mode returned as the layout target. X,
 * Y, W and H are stored in the fields named lowerBound, upperBound, majorUnit and minorUnit. Every
 * mode starts at 1 and every number at 0.
 */
package com.zaldavan.style;

import imaging.MathUtil;

class PlotArea implements Cloneable
{
	/**
	 * All fields are primitives, so the clone made by cloneObject is a full, independent copy.
	 */
	PlotArea copy()
	{
		return (PlotArea)cloneObject();
	}
	double getX()
	{
		return lowerBound;
	}
	void setX(double value)
	{
		this.lowerBound
			= value;
	}
	int getXMode()
	{
		return lowerBoundMode;
	}
	void setXMode(int lowerBoundMode)
	{
		this.lowerBoundMode
			= lowerBoundMode;
	}
	int getYMode()
	{
		return upperBoundMode;
	}
	void setYMode(int upperBoundMode)
	{
		this.upperBoundMode
			= upperBoundMode;
	}
	double getY()
	{
		return upperBound;
	}
	void setY(double value)
	{
		this.upperBound
			= value;
	}
	int getWMode()
	{
		return majorUnitMode;
	}
	void setWMode(int value)
	{
		this.majorUnitMode
			= value;
	}
	double getW()
	{
		return majorUnit;
	}
	void setWidth(double value)
	{
		this.majorUnit
			= value;
	}
	int getHMode()
	{
		return minorUnitMode;
	}
	void setHMode(int value)
	{
		this.minorUnitMode
			= value;
	}
	double getH()
	{
		return minorUnit;
	}
	void setHeight(double value)
	{
		this.minorUnit
			= value;
	}
	int getLayoutTarget()
	{
		return tickMode;
	}
	void setLayoutTarget(int value)
	{
		this.tickMode
			= value;
	}
	/**
	 * True only when the position and size (x, y, w, h) are all zero, which are their
	 * initial values. The mode fields are not checked.
	 */
	boolean isValid()
	{
		return (MathUtil.isZero(getW())
			&& MathUtil.isZero(getH())
			&& MathUtil.isZero(getY())
			&& MathUtil.isZero(getX()));
	}
	/**
	 * Object.clone throws CloneNotSupportedException only for classes that are not Cloneable, and
	 * this class is, so the exception is wrapped as unchecked rather than declared.
	 */
	protected Object cloneObject()
	{
		try
		{
			return clone();
		}
		catch(CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
	private double lowerBound;
	private int lowerBoundMode
		= 1;
	private int upperBoundMode
		= 1;
	private double upperBound;
	private int majorUnitMode
		= 1;
	private double majorUnit;
	private int minorUnitMode
		= 1;
	private double minorUnit;
	private int tickMode
		= 1;
}
