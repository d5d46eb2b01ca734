/*
 * Adds nothing to FieldBase: no switches, arguments or result of its own.
 */
package com.zaldavan.style;

public class PlainField2 extends FieldBase
{
	// Constructors

	public PlainField2()
	{
	}
}
