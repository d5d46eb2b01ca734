package com.zaldavan.style;

class TextAlignProperty extends ValueProperty
{
	TextAlignProperty()
	{
		super("text-align", true, CssValue.TEXT_ALIGN_DEFAULT);
	}

	@Override
	protected boolean accepts(CssValue value)
	{
		// Only the four main keywords are accepted, not the aliases that TextAlignRule also
		// matches.
		return value.matches(CssValue.TEXT_ALIGN_LEFT) ||
			   value.matches(CssValue.TEXT_ALIGN_RIGHT) ||
			   value.matches(CssValue.TEXT_ALIGN_CENTER) ||
			   value.matches(CssValue.TEXT_ALIGN_JUSTIFY);
	}

}
