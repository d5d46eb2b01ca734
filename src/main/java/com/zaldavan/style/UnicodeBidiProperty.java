package com.zaldavan.style;

class UnicodeBidiProperty extends ValueProperty
{
	UnicodeBidiProperty()
	{
		super("unicode-bidi", false, CssValue.NORMAL);
	}

	/**
	 * Only normal, embed and bidi-override are accepted; other terms are rejected.
	 */
	@Override
	protected boolean accepts(CssValue term)
	{
		return term.sameAs(CssValue.NORMAL) ||
			term.sameAs(CssValue.EMBED) ||
			term.sameAs(CssValue.BIDI_OVERRIDE);
	}
}
