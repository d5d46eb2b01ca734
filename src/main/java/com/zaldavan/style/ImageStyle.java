package com.zaldavan.style;

//**********************************************************************************************************************
//** ImageStyle
//**********************************************************************************************************************

/**
 * The <tt>ImageStyle</tt> is responsible for the user agent style rules
 * associated with the IMG tag.
 */
class ImageStyle extends StyleMapper {

	@Override
	protected void applyStyle(Attributes attributes, RuleSet rules) {
		// Border, size and alignment rules are added before the spacing margins.
		applyBorder(attributes, rules);
		applySize(attributes, rules);
		applyAlignment(attributes, rules);		
		// hspace sets both side margins and vspace sets top and bottom; a value that does not
		// parse adds no rule.
		final CssValue hspace = ColorParser.parseValue(attributes.getAttribute("hspace"));
		if (hspace != null) {
			rules.add(property("margin-left", hspace));
			rules.add(property("margin-right", hspace));
			}
		final CssValue vspace = ColorParser.parseValue(attributes.getAttribute("vspace"));
		if (vspace != null) {
			rules.add(property("margin-top", vspace));
			rules.add(property("margin-bottom", vspace));
			}
		}
	}
