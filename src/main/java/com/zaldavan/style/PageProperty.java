/*
 * Declares the page property with an auto default, accepting any type-0 value except inherit.
 */
package com.zaldavan.style;

class PageProperty extends ValueProperty
{
    PageProperty()
    {
        super("page", false, CssValue.AUTO);
    }

    @Override
    protected boolean accepts(CssValue value)
    {
        return value.getType() == 0 && !value.isEqualTo(CssValue.INHERIT);
    }

}
