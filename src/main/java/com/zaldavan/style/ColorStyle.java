package com.zaldavan.style;

import imaging.ArgbColor;

//**********************************************************************************************************************
//** ColorStyle
//**********************************************************************************************************************

/**
 * The <tt>ColorStyle</tt> is responsible for the user agent style rules
 * of highlighted text: black on yellow.
 */
class ColorStyle extends StyleMapper {

	@Override
	protected void apply(Attributes attributes, RuleSet rules) {
		// Both colours are set so highlighted text stays readable whatever the inherited colour
		// is.
		rules.add(declaration("background-color", new ColorTerm(ArgbColor.YELLOW)));
		rules.add(declaration("color", new ColorTerm(ArgbColor.BLACK)));
		}
	}
