/*
 * Holds one double value. copy returns a field-by-field duplicate made by Object.clone, which
 * Cloneable on this class permits.
 */
package com.zaldavan.style;

class NumericValue2 implements Cloneable
{
	NumericValue2 copy()
	{
		return (NumericValue2)this.cloneObject();
	}

	private double value;

	double getValue()
	{
		return this.value;
	}

	void setValue(double value)
	{
		this.value = value;
	}

	protected Object cloneObject()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
