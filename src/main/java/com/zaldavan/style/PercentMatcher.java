/*
 * Turns a percent-pattern match into a type 3 token holding the parsed number.
 */
package com.zaldavan.style;

import imaging.RegexMatch;
import imaging.NumberFormat2;

class PercentMatcher extends RegexTokenRule
{
    PercentMatcher()
    {
        super(3, CssRegexMacros.percentPattern);
    }

    @Override
    protected CssToken toToken(RegexMatch match)
    {
        // The % sign is stripped before parsing. A NaN result returns null, so the tokenizer moves
        // on to later rules.
        double number = NumberFormat2.parseLocalDouble(match.group().replace("%", ""));

        return !Double.isNaN(number) ? new PercentToken(match.group(), number) : null;
    }

}
