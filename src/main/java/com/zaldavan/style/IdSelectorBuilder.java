/*
 * Token rule with token type 1 that turns a regex match into a ValueToken holding the raw matched
 * text and an unescaped value without its first character.
 */
package com.zaldavan.style;

import imaging.RegexMatch;

class IdSelectorBuilder extends RegexTokenRule {
    public IdSelectorBuilder() {
        super(1, CssRegexMacros.atKeywordPattern);
    }

    protected CssToken toToken(RegexMatch match) {
        String value = match.group();
        if (value.length() > 0)
            value = value.substring(1); // Drop the leading marker character

        value = CssStyleWriter.unescape(value, false);
        return new ValueToken(match.group(), value, getTokenType());
    }
}
