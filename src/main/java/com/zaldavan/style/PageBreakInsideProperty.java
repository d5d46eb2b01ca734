/*
 * Handles page-break-inside, accepting only avoid or auto, with auto as the default.
 */
package com.zaldavan.style;

class PageBreakInsideProperty extends ValueProperty
{
    PageBreakInsideProperty()
    {
        super("page-break-inside", false, CssValue.AUTO);
    }

    @Override
    void apply(PropertyMatcher matcher, StyleOutput format)
    {
        // Only avoid turns keep-lines-together on, and every other value turns it off.
        boolean value = matcher.getValue().isEqualTo(CssValue.AVOID);
        format.setKeepLinesTogether(value);
    }

    @Override
    void apply(PropertyMatcher matcher, FieldNode3 field)
    {
        CssValue value = matcher.getValue();
        // For fields, property key 4360 is set to whether the value equals auto.
        field.getProperties().setValue(4360, value.isEqualTo(CssValue.AUTO));
    }

    @Override
    protected boolean accepts(CssValue value)
    {
        return value.isEqualTo(CssValue.AVOID) || value.isEqualTo(CssValue.AUTO);
    }

}
