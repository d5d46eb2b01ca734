/*
 * A token rule that matches a regular expression exactly at a given offset in the source and turns
 * the matched text into a token of this rule's type.
 */
package com.zaldavan.style;

import imaging.RegexMatch;
import imaging.RegexPattern;

/**
 * A token rule backed by a regular expression.
 *
 */
class RegexTokenRule extends TokenRule {
    private RegexPattern pattern;
    private String keyword;

    RegexTokenRule(int type, String keyword) {
        super(type);
        this.keyword = keyword;
        // "\G" anchors the match at the offset passed to matchFrom, so text further along cannot
        // match.
        pattern = new RegexPattern("\\G" + keyword, 66);
    }

    @Override
    CssToken match(String source, int offset) {
        RegexMatch match = pattern.matchFrom(source, offset);
        // A null result means no match at this offset.
        return match.isFound() ? toToken(match) : null;
    }

    protected CssToken toToken(RegexMatch match) {
        return new CssToken(match.group(), getTokenType());
    }
}
