package com.zaldavan.style;

//**********************************************************************************************************************
//** PreformattedStyle2
//**********************************************************************************************************************

/**
 * The <tt>PreformattedStyle2</tt> is responsible for the user agent style
 * rules associated with the PRE tag.
 */
class PreformattedStyle2 extends StyleMapper {

	@Override
	protected void apply(Attributes attributes, RuleSet rules) {
		rules.add(declaration("display", CssValue.BLOCK));
		// Preformatted text uses a monospace font and keeps white space exactly as written.
		rules.add(declaration("font-family", new FontFamilyValue(CssValue.MONOSPACE)));
		rules.add(declaration("white-space", CssValue.PRE));
		}
	}
