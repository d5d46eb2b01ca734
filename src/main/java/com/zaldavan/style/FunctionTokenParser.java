package com.zaldavan.style;

import imaging.RegexMatch;

/**
 * A function name with its opening parenthesis (type 23); the value is the name alone.
 */
class FunctionTokenParser extends RegexTokenRule
{
    FunctionTokenParser()
    {
        super(23, CssRegexMacros.identPattern + "\\(");
    }

    @Override
    protected CssToken toToken(RegexMatch match)
    {
        // Drops the trailing "(" the pattern ends with, so "rgba(" gives the name "rgba" before
        // unescaping.
        String name = match.group().substring(0, match.group().length() - 1);
        return new ValueToken(match.group(), CssStyleWriter.unescape(name, false), getTokenType());
    }
}
