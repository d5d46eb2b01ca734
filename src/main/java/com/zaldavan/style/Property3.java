/*
 * Base class for a drawing property: a fixed id with either an inline value or complex data.
 */
package com.zaldavan.style;

abstract class Property3
{
	private int propertyId;

	Property3(int propertyId)
	{
		this.propertyId = propertyId;
	}
	int getPropertyId()
	{
		return this.propertyId;
	}
	abstract boolean isComplex();
	abstract int getValue();
}
