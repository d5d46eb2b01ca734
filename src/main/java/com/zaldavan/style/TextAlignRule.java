/*
 * Maps a style's text-align declaration onto numeric alignment codes of a StyleOutput, swapping
 * left and right when reversed.
 */
package com.zaldavan.style;

class TextAlignRule
{
	/**
	 * Passes the text-align declaration of the style to the output as an alignment code.
	 */
	static void applyTextAlign(StyleDeclarations style,
	                           		   boolean reversed,
	                                      StyleOutput output)
	{
		Declaration2 textAlign = style.getDeclaration("text-align");
		if (textAlign == null)
			return;
		// A missing declaration or AW_START leaves the output's alignment untouched.
		if (textAlign.getCssValue().isEqualTo(CssValue.AW_START))
			return;
		if (textAlign.getCssValue().isEqualTo(CssValue.LEFT)
			|| textAlign.getCssValue().isEqualTo(CssValue.AW_LEFT)) {
			// Codes: 0 left, 2 right, 1 center, 3 justify; reversed swaps only 0 and 2.
			output.setAlignment(reversed ? 2 : 0);
		}
		else if (textAlign.getCssValue().isEqualTo(CssValue.RIGHT)
			|| textAlign.getCssValue().isEqualTo(CssValue.AW_RIGHT)) {
			output.setAlignment(reversed ? 0 : 2);
		}
		else if (textAlign.getCssValue().isEqualTo(CssValue.CENTER)
			|| textAlign.getCssValue().isEqualTo(CssValue.AW_CENTER)) {
			output.setAlignment(1);
		}
		else if (textAlign.getCssValue().isEqualTo(CssValue.JUSTIFY)) {
			output.setAlignment(3);
		}
		
			
	}
	
	static void applyTextAlignRule(StyleDeclarations style, ListNode2 rule) {
		StyleOutput val;
		// Only rules of type 1 are handled, always without reversal; other types change nothing.
		switch (rule.getType()) {
			case 1:
				val = rule.getFormat();
				applyTextAlign(style, false, val);
				break;
			
		}		
		
	}
	
}
