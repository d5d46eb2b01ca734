/*
 * Turns the attributes of an image element into style declarations. Border and size go through
 * applyBorder and applySize, hspace becomes equal left and right margins, vspace equal top and
 * bottom margins, and align a float or a vertical alignment.
 */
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
	protected void apply(Attributes attributes, RuleSet rules) {
		applyBorder(attributes, rules);
		applySize(attributes, rules);
		applyAlignment(attributes, rules);		
		final CssValue hspace = ColorParser.parseNumeric(attributes.getAttribute("hspace"));
		// A null result from parseNumeric adds no margin.
		if (hspace != null) {
			rules.add(declaration("margin-left", hspace));
			rules.add(declaration("margin-right", hspace));
			}
		final CssValue vspace = ColorParser.parseNumeric(attributes.getAttribute("vspace"));
		if (vspace != null) {
			rules.add(declaration("margin-top", vspace));
			rules.add(declaration("margin-bottom", vspace));
			}
		}

	/**
	 * The align attribute floats the image left or right, or sets its vertical alignment.
	 */
	private void applyAlignment(Attributes attributes, RuleSet rules) {
		// A missing align counts as empty, and matching ignores case, so "AbsMiddle" resolves to
		// middle.
		String align = attributes.getAttributeOrDefault("align", "").toLowerCase();
		switch (align) {
			case "left":
			case "right":
				// Only left and right float the image; every other known value sets vertical-align
				// instead.
				rules.add(declaration("float", "left".equals(align) ? CssValue.LEFT : CssValue.RIGHT));
				break;
			case "top":
				rules.add(declaration("vertical-align", CssValue.TOP));
				break;
			case "baseline":
				rules.add(declaration("vertical-align", CssValue.BASELINE));
				break;
			case "texttop":
				rules.add(declaration("vertical-align", CssValue.TEXT_TOP));
				break;
			case "center":
			case "middle":
			case "absmiddle":
			case "abscenter":
				rules.add(declaration("vertical-align", CssValue.MIDDLE));
				break;
			case "bottom":
				rules.add(declaration("vertical-align", CssValue.BOTTOM));
				break;
			// Unknown values add no declaration.
			default:
				break;
		}
	}
}
