package com.zaldavan.style;

import imaging.RegexMatch;

/**
 * The "#name" of an id selector (type 6); colours written as hex digits are taken first by
 * IdSelectorFactory.
 */
class HashTokenParser extends RegexTokenRule
{
    HashTokenParser()
    {
        super(6, CssRegexMacros.idSelectorPattern);
    }

    @Override
    protected CssToken toToken(RegexMatch match)
    {
        String unescaped = CssStyleWriter.unescape(match.group().substring(1), false);
        return new ValueToken(match.group(), unescaped, getTokenType());
    }
}
