package com.zaldavan.style;

import imaging.NumberFormat2;
import imaging.RegexMatch;
import imaging.RegexPattern;

/**
 * A number with its unit (type 4), for example "12pt"; a number that does not parse returns null.
 */
class NumericValueFactory extends RegexTokenRule
{
    /**
     * \G pins the number to the position matching starts from, so only a leading number is taken.
     */
    private static final RegexPattern numberPrefix = new RegexPattern("\\G" + CssRegexMacros.numberPattern, 66);

    NumericValueFactory()
    {
        super(4, CssRegexMacros.dimensionPattern);
    }

    @Override
    protected CssToken toToken(RegexMatch match)
    {
        String text = match.group();
        // The unit is whatever follows the number, unescaped: "12pt" gives the number "12" and the
        // unit "pt".
        String number = numberPrefix.matchFrom(text, 0).group();
        // A NaN result means the number did not parse, and the token is null.
        double value = NumberFormat2.parseLocalDouble(number);
        return !Double.isNaN(value)
            ? new UnitValue(text, value, CssStyleWriter.unescape(text.substring(number.length()), false))
            : null;
    }
}
