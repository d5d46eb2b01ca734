package com.zaldavan.style;

//**********************************************************************************************************************
//** NestedListStyle
//**********************************************************************************************************************

/**
 * The <tt>NestedListStyle</tt> is responsible for the user agent style
 * rules associated with the different nesting levels of list elements.
 */
class NestedListStyle extends StyleMapper {

	@Override
	protected void apply(Attributes attributes, RuleSet rules) {
		rules.add(declaration("display", CssValue.BLOCK));
		int listNestedCount = 0;
		// Only the first two enclosing lists are counted, since a depth of two or more already
		// gives square bullets.
		final int maxListSearch = 2; // stop after this many enclosing lists
		for (Attributes parent = attributes.getParentElement(); parent != null && listNestedCount < maxListSearch; parent = parent.getParentElement()) {
			// Only ol, ul, dir and menu parents count as lists.
			if ("ol".equals(parent.getLocalName()) || "ul".equals(parent.getLocalName()) || "dir".equals(parent.getLocalName()) || "menu".equals(parent.getLocalName())) ++listNestedCount;
			}
		CssValue listRule;
		switch (listNestedCount) {
			case 0 : listRule = CssValue.DISC; break;
			case 1 : listRule = CssValue.CIRCLE; break;
			default : listRule = CssValue.SQUARE;
			}
		rules.add(declaration("list-style-type", listRule));
		// Unit code 6 is used as it stands; the ordered list rule uses 36 with code 4.
		rules.add(declaration("-aw-padding-start", new LengthValue(40.0d, 6)));
		}
	}
