/*
 * Tokenizer rule that turns an identifier match into a type 0 token, unescaping the whole text
 * because there is no prefix to strip.
 */
package com.zaldavan.style;

import imaging.RegexMatch;

class TypeSelectorFactory extends RegexTokenRule
{
    TypeSelectorFactory()
    {
        super(0, CssRegexMacros.identPattern);
    }

    @Override
    protected CssToken toToken(RegexMatch match)
    {
        String unescaped = CssStyleWriter.unescape(match.group(), false);
        return new ValueToken(match.group(), unescaped, getTokenType());
    }
}
