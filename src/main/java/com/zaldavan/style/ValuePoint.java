/*
 * Holds a numeric data point with a sanitized format code. getText divides the value by the scale
 * and formats it by that code, as a date when TextMetrics sees a date format. When there is no
 * code, it formats by magnitude instead.
 */
package com.zaldavan.style;

import imaging.DateTimeValue;
import imaging.Checks;
import imaging.Doubles;
import imaging.MathUtil;
import imaging.NumberFormat2;

class ValuePoint extends DataPoint
{
	ValuePoint(int index, double value, String formatCode)
	{
		this(index, value, formatCode, 1);
	}
	ValuePoint(int index, double value, String formatCode, double scale)
	{
		super(index, 2);

		this.value
			= value;
		// Sanitizing runs here through setFormatCode, so a label of General leaves no format code
		// and getText falls back to numeric formatting.
		setLabel(formatCode);
		this.scale
			= scale;
	}
	void setScale(double scaleFactor)
	{
		scale
			= scaleFactor;
	}
	private String formatDisplay()
	{
		// Uses the unscaled value, so date text ignores the scale.
		DateTimeValue d
			= DateTimeValue.fromDouble(getNumericValue());
		String displayFormat
			= getFormatCode();
		
		if (!Checks.hasText(displayFormat))
			displayFormat
				= NumberFormat2.dateFormatPattern();
		
		displayFormat
			= TextMetrics.normalizeFormat(displayFormat);
		// done
		//
		return d.format(displayFormat);
	}
	@Override
	String getText()
	{
		double value
			= this.value / scale;
		
		// Without a code, non-zero values below 1e-7 or above about 1e9 in size use the short
		// format. For example, 1.5e9 takes the short format, while 1500 takes the nine-digit form.
		if (Checks.hasText(formatCode))
			return (isHidden() ? formatDisplay() : Doubles.format(value, formatCode));
		else if ((Math.abs(value) < .0000001 || Math.abs(value) > 9.9999999999E08) && !MathUtil.isZero(value))
			return (NumberFormat2.formatDoubleShort(value));
		else
			return (NumberFormat2.formatDoubleNineDigits(value));
	}
	@Override
	float getValue()
	{
		return (float)value;
	}
	@Override
	boolean isHidden()
	{
		return (TextMetrics.isDateFormat(getFormatCode()));
	}
	double getNumericValue()
	{
		return value;
	}
	String getFormatCode()
	{
		return formatCode;
	}
	void setFormatCode(String formatCode)
	{
		this.formatCode
			= AxisSet.sanitize(formatCode);
	}
	String getLabel()
	{
		return label;
	}
	private void setLabel(String label)
	{
		this.label
			= label;
		setFormatCode(this.label);
	}
	private double value
		= 0;
	private String formatCode;
	private String label;
	private double scale
		= 0;
}
