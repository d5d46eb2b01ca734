/*
 * Resolves to a date node holding the context's current time, with the time format pattern as the
 * default switch.
 */
package com.zaldavan.style;

import imaging.NumberFormat2;

public class PageField extends FieldBase
{
	// Constructors

	public PageField()
	{
	}

	// Methods

	@Override
	FieldResult resolveResult()
	{
		return new TextFieldResult(this, new DateNode(getContext().getNow()));
	}

	@Override
	String getDefaultSwitch()
	{
		return NumberFormat2.timeFormatPattern();
	}
}
