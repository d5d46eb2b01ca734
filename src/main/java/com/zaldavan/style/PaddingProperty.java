package com.zaldavan.style;

import imaging.MathUtil;

/**
 * Base of the per-side padding properties: a single non-inherited length, 0 by default. In parser
 * mode 2 a plain number is taken as a length too, as for text-indent.
 */
abstract class PaddingProperty extends ValueProperty
{
    private int mode;

    protected PaddingProperty(String name, int mode)
    {
        // The property is not inherited, and its initial value is the zero number.
        super(name, false, CssValue.ZERO_NUMBER);
        this.mode = mode;
    }

    @Override
    protected boolean accepts(CssValue value)
    {
        // Types 4 and 5 and a zero number are always accepted. Because && binds tighter than ||,
        // the mode check guards only type 3.
        return value.getType() == 4 || value.getType() == 5 || value.isEqualTo(CssValue.ZERO_NUMBER) || this.mode == 2 && value.getType() == 3;
    }

    /**
     * The value in points in number[0]; false, leaving number alone, when it has no absolute size.
     */
    static boolean tryLength(CssValue value, double[] number)
    {
        double length = CssHelper.resolveLength(value);
        // resolveLength reports a value with no absolute size by returning the most negative
        // value, not by throwing.
        if (MathUtil.isMaxNegative(length))
            return false;
        number[0] = length;
        return true;
    }

    /**
     * A length becomes the border side's distance from the text; other values leave it as it is.
     */
    static void applyTo(CssValue value, LineFormat2 side) throws Exception
    {
        final double[] number = {0};
        if (tryLength(value, number))
            side.setDistanceFromText(number[0]);
    }
}
