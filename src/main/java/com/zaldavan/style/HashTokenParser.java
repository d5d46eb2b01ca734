package com.zaldavan.style;

import imaging.RegexMatch;

/**
 * The ".name" of a class selector (type 6; SelectorParser reads type 7, "#name", as an id selector and
 * ColorParser as a colour).
 */
class HashTokenParser extends RegexTokenRule
{
    HashTokenParser()
    {
        super(6, CssRegexMacros.classSelectorPattern);
    }

    @Override
    protected CssToken toToken(RegexMatch match)
    {
        // Drops the leading "." before unescaping; the token's raw text keeps it.
        String unescaped = CssStyleWriter.unescape(match.group().substring(1), false);
        return new ValueToken(match.group(), unescaped, getTokenType());
    }
}
