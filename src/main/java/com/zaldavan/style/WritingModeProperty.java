/*
 * CSS writing-mode property with default HORIZONTAL_TB, whose accepts returns true for nine
 * keyword constants. Both apply overloads act only when the matched value has type 0. They cast it
 * to StringValue2 and map its text through CssStyleWriter.writingModeCode, sending the result to
 * setFrameHeight on a StyleOutput and to setBorderCount on an ElementStyle. Other value types
 * leave the target unchanged.
 */
package com.zaldavan.style;

class WritingModeProperty extends ValueProperty
{

    WritingModeProperty()
    {
        super("writing-mode", true, CssValue.HORIZONTAL_TB);
    }

    @Override
    void apply(PropertyMatcher matcher, StyleOutput output)
    {
        CssValue value = matcher.getValue();
        if (value.getType() == 0)
        {
            output.setFrameHeight(CssStyleWriter.writingModeCode(((StringValue2)value).getText()));
        }
    }

    @Override
    void apply(PropertyMatcher matcher, ElementStyle style)
    {
        CssValue value = matcher.getValue();
        if (value.getType() == 0)
        {
            style.setBorderCount(CssStyleWriter.writingModeCode(((StringValue2)value).getText()));
        }
    }

    @Override
    protected boolean accepts(CssValue value)
    {
        return value.isEqualTo(CssValue.HORIZONTAL_TB) || value.isEqualTo(CssValue.VERTICAL_RL) || value.isEqualTo(CssValue.VERTICAL_LR)
                || value.isEqualTo(CssValue.LR_TB) || value.isEqualTo(CssValue.RL_TB) || value.isEqualTo(CssValue.TB_RL)
                || value.isEqualTo(CssValue.LR) || value.isEqualTo(CssValue.RL) || value.isEqualTo(CssValue.TB);
    }
}
