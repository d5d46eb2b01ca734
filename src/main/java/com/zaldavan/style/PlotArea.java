package com.zaldavan.style;

import imaging.MathUtil;

class PlotArea implements Cloneable
{
	/**
	 * All fields are primitives, so the clone shares no state with the original.
	 */
	PlotArea copy()
	{
		return (PlotArea)cloneObject();
	}
	double getLowerBound()
	{
		return lowerBound;
	}
	void setLowerBound(double value)
	{
		this.lowerBound
			= value;
	}
	int getLowerBoundMode()
	{
		return lowerBoundMode;
	}
	void setLowerBoundMode(int lowerBoundMode)
	{
		this.lowerBoundMode
			= lowerBoundMode;
	}
	int getUpperBoundMode()
	{
		return upperBoundMode;
	}
	void setUpperBoundMode(int upperBoundMode)
	{
		this.upperBoundMode
			= upperBoundMode;
	}
	double getUpperBound()
	{
		return upperBound;
	}
	void setUpperBound(double value)
	{
		this.upperBound
			= value;
	}
	int getMajorUnitMode()
	{
		return majorUnitMode;
	}
	void setMajorUnitMode(int value)
	{
		this.majorUnitMode
			= value;
	}
	double getMajorUnit()
	{
		return majorUnit;
	}
	void setMajorUnit(double value)
	{
		this.majorUnit
			= value;
	}
	int getMinorUnitMode()
	{
		return minorUnitMode;
	}
	void setMinorUnitMode(int value)
	{
		this.minorUnitMode
			= value;
	}
	double getMinorUnit()
	{
		return minorUnit;
	}
	void setMinorUnit(double value)
	{
		this.minorUnit
			= value;
	}
	int getTickMode()
	{
		return tickMode;
	}
	void setTickMode(int value)
	{
		this.tickMode
			= value;
	}
	/**
	 * True only when the major and minor units and both bounds are all zero, which are their
	 * initial values. The mode fields are not checked.
	 */
	boolean isValid()
	{
		return (MathUtil.isZero(getMajorUnit())
			&& MathUtil.isZero(getMinorUnit())
			&& MathUtil.isZero(getUpperBound())
			&& MathUtil.isZero(getLowerBound()));
	}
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
	/**
	 * Bounds and units start at 0.0, and every mode starts at 1.
	 */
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
