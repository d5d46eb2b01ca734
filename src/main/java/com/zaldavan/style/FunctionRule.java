package com.zaldavan.style;

import imaging.RegexMatch;

/**
 * A url(...) value (type 5); its value is the address without the quotes.
 */
class FunctionRule extends RegexTokenRule
{
    FunctionRule()
    {
        super(5, CssRegexMacros.urlPattern);
    }

    @Override
    protected CssToken toToken(RegexMatch match)
    {
        String text = match.group();
        // Drops the four characters "url(" and the closing ")", then trims, so "url( 'a.png' )"
        // leaves "'a.png'".
        String address = text.substring(4, text.length() - 1).trim();
        boolean quoted = address.length() >= 2 && (address.charAt(0) == '"' || address.charAt(0) == '\'');
        if (quoted)
            address = address.substring(1, address.length() - 1);
        return new ValueToken(text, CssStyleWriter.unescape(address, quoted), getTokenType());
    }
}
