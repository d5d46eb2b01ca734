/*
 * Tokenizer rule for hash tokens: it drops the first character of the match, unescapes the rest
 * and emits a type 8 token that carries both forms.
 */
package com.zaldavan.style;

import imaging.RegexMatch;

class IdSelectorFactory extends RegexTokenRule
{
    IdSelectorFactory()
    {
        super(8, CssRegexMacros.hashPattern);
    }

    @Override
    protected CssToken toToken(RegexMatch match)
    {
        String s = match.group();
        if (s.length() > 0) s = s.substring(1);
        String unescaped = CssStyleWriter.unescape(s, false);
        return new ValueToken(match.group(), unescaped, getTokenType());
    }
}
