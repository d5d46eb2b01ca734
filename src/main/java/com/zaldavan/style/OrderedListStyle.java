/*
 * Gives an ordered list block display, a start padding and a decimal list style. It then adds a
 * second list-style-type when the type attribute is one of 1, a, A, i or I.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

//**********************************************************************************************************************
//** OrderedListStyle
//**********************************************************************************************************************

/**
 * The <tt>OrderedListStyle</tt> is responsible for the user agent style
 * rules associated with the OL tag.
 */
class OrderedListStyle extends StyleMapper {

	private static final AttributeIndex LIST_TYPES = new AttributeIndex("1", "a", "A", "i", "I");


	@Override
	protected void apply(Attributes attributes, RuleSet rules) {
		rules.add(declaration("display", CssValue.BLOCK));
		rules.add(declaration("list-style-type", CssValue.DECIMAL));
		rules.add(declaration("-aw-padding-start", new LengthValue(36.0d, 4)));
		// Matching is case-sensitive, so "i" gives lower-roman and "I" upper-roman; for example
		// type="A" has index 2 and adds upper-alpha after the decimal declaration. Any other index
		// adds nothing.
		switch (LIST_TYPES.indexOf(attributes.getAttribute("type"))) {
			case 0 : rules.add(declaration("list-style-type", CssValue.DECIMAL)); break;
			case 1 : rules.add(declaration("list-style-type", CssValue.LOWER_ALPHA)); break;
			case 2 : rules.add(declaration("list-style-type", CssValue.UPPER_ALPHA)); break;
			case 3 : rules.add(declaration("list-style-type", CssValue.LOWER_ROMAN)); break;
			case 4 : rules.add(declaration("list-style-type", CssValue.UPPER_ROMAN)); break;
			}
		}
	}
