/*
 * The text-align property, defaulting to AW_START and accepting only left, right, center and
 * justify.
 */
package com.zaldavan.style;

class TextAlignProperty extends ValueProperty
{
	TextAlignProperty()
	{
		super("text-align", true, CssValue.AW_START);
	}

	@Override
	protected boolean accepts(CssValue value)
	{
		return value.isEqualTo(CssValue.LEFT) ||
			   value.isEqualTo(CssValue.RIGHT) ||
			   value.isEqualTo(CssValue.CENTER) ||
			   value.isEqualTo(CssValue.JUSTIFY);
	}

}
