/*
 * Turns a matched quoted string into a value token whose value has its quotes removed and is
 * unescaped.
 */
package com.zaldavan.style;

import imaging.RegexMatch;

class QuotedStringParser extends RegexTokenRule {
	QuotedStringParser() {
		super (14, CssRegexMacros.stringPattern);
	}

	@Override
	protected CssToken toToken(RegexMatch m) {
		String value = m.group();
		if (value.length() >= 0) {
			// strip the enclosing quotes
			value = value.substring(1, 1 + value.length() - 2);
		}
		value = CssStyleWriter.unescape(value, true);
		return new ValueToken(m.group(), value, getTokenType());
	}
	
}
