/*
 * Declares text-indent with a zero default. It accepts types 4 and 5 or zero, and type 3 only when
 * mode is 2.
 */
package com.zaldavan.style;

class TextIndentProperty extends ValueProperty
{
    private int mode;

    TextIndentProperty(int mode)
    {
        super("text-indent", true, CssValue.ZERO_NUMBER);
        this.mode = mode;
    }

    @Override
    protected boolean accepts(CssValue value)
    {
        return value.getType() == 4 || value.getType() == 5 || value.isEqualTo(CssValue.ZERO_NUMBER) || this.mode == 2 && value.getType() == 3;
    }

}
