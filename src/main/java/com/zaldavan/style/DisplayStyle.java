package com.zaldavan.style;

//**********************************************************************************************************************
//** DisplayStyle
//**********************************************************************************************************************

/**
 * The <tt>DisplayStyle</tt> is responsible for the user agent style rule that
 * displays an element as a block.
 */
class DisplayStyle extends StyleMapper {

	@Override
	protected void apply(Attributes attributes, RuleSet rules) {
		// Every element this style covers is shown as a block.
		rules.add(declaration("display", CssValue.BLOCK));
		}
	}
