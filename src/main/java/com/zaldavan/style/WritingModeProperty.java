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
            output.writeProperty(CssStyleWriter.writingModeCode(((StringValue2)value).getText()));
        }
    }

    @Override
    void apply(PropertyMatcher matcher, ElementStyle style)
    {
        CssValue value = matcher.getValue();
        if (value.getType() == 0)
        {
            style.setProperty(CssStyleWriter.writingModeCode(((StringValue2)value).getText()));
        }
    }

    @Override
    protected boolean accepts(CssValue value)
    {
        return value.isKeyword(CssValue.HORIZONTAL_TB) || value.isKeyword(CssValue.VERTICAL_RL) || value.isKeyword(CssValue.VERTICAL_LR)
                || value.isKeyword(CssValue.LR_TB) || value.isKeyword(CssValue.RL_TB) || value.isKeyword(CssValue.TB_RL)
                || value.isKeyword(CssValue.LR) || value.isKeyword(CssValue.RL) || value.isKeyword(CssValue.TB);
    }
}
