/*
 * Inherited letter-spacing property with a default of normal. It writes the resolved length into
 * the character format's scaling.
 */
package com.zaldavan.style;

class LetterSpacingProperty extends ValueProperty
{
    private int mode;

    LetterSpacingProperty(int mode)
    {
        super("letter-spacing", true, CssValue.NORMAL);
        this.mode = mode;
    }

    @Override
    void apply(PropertyMatcher matcher, CharacterFormat format) throws Exception
    {
        CssValue value = matcher.getValue();
        if (value.isEqualTo(CssValue.NORMAL))
        {
            format.setScaling(0);
        }
        else
        {
            double v = CssHelper.resolveLength(value);
            // Negative results, including the -Double.MAX_VALUE marker for an unresolved value,
            // leave the format unchanged.
            if (v >= 0)
                format.setScaling(v);
        }
    }

    @Override
    protected boolean accepts(CssValue value)
    {
        // In mode 2 a bare number is accepted as well.
        return value.getType() == 4 ||
            value.isEqualTo(CssValue.NORMAL) ||
            mode == 2 && value.getType() == 3;
    }
}
