/*
 * The unicode-bidi property, built with NORMAL and accepting only the terms normal, embed and
 * bidi-override.
 */
package com.zaldavan.style;

class UnicodeBidiProperty extends ValueProperty
{
	UnicodeBidiProperty()
	{
		super("unicode-bidi", false, CssValue.NORMAL);
	}

	@Override
	protected boolean accepts(CssValue term)
	{
		return term.isEqualTo(CssValue.NORMAL) ||
			term.isEqualTo(CssValue.EMBED) ||
			term.isEqualTo(CssValue.BIDI_OVERRIDE);
	}
}
