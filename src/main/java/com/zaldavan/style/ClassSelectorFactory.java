/*
 * Tokenizer rule that turns a match of the id-selector pattern into a type 7 token, keeping both
 * the raw match and its unescaped text.
 */
package com.zaldavan.style;

import imaging.RegexMatch;

class ClassSelectorFactory extends RegexTokenRule
{
    ClassSelectorFactory()
    {
        super(7, CssRegexMacros.idSelectorPattern);
    }

    @Override
    protected CssToken toToken(RegexMatch match)
    {
        String s = match.group();
        // Strips the leading # before unescaping; the raw text keeps it.
        if (s.length() > 0) s = s.substring(1);
        // An empty match skips the strip and is unescaped as it is.
        String unescaped = CssStyleWriter.unescape(s, false);
        return new ValueToken(match.group(), unescaped, getTokenType());
    }
}
