package com.zaldavan.style;

import imaging.NumberFormat2;
import imaging.RegexMatch;

/**
 * A plain number (type 2); a number that does not parse returns null.
 */
class NumberTokenParser extends RegexTokenRule
{
    NumberTokenParser()
    {
        super(2, CssRegexMacros.numberPattern);
    }

    @Override
    protected CssToken toToken(RegexMatch match)
    {
        double number = NumberFormat2.parseLocalDouble(match.group());
        // NaN marks text that did not parse; then no token is made and null is returned.
        return !Double.isNaN(number) ? new NumberValue(match.group(), number) : null;
    }
}
