/*
 * Inherited line-height property with a default of normal that accepts a number, a length, a
 * percentage or normal.
 */
package com.zaldavan.style;

class LineHeightProperty extends ValueProperty
{
    LineHeightProperty()
    {
        super("line-height", true, CssValue.NORMAL);
    }

    @Override
    protected boolean accepts(CssValue value)
    {
        return value.getType() == 3 ||
            value.getType() == 4 ||
            value.getType() == 5 ||
            value.isEqualTo(CssValue.NORMAL);
    }
}
