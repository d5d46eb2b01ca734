/*
 * Non-inherited height property with a default of auto. It accepts percentages, lengths, auto and,
 * in mode 2, bare numbers, and applies the resolved number to the node's border settings.
 */
package com.zaldavan.style;

import imaging.MathUtil;

class HeightProperty extends ValueProperty
{
    HeightProperty(int mode)
    {
        super("height", false, CssValue.AUTO);

        this.mode = mode;
    }

    @Override
    protected boolean accepts(CssValue value)
    {
        return value.getType() == 5 ||
            value.getType() == 4 ||
            value.isEqualTo(CssValue.AUTO) ||
            mode == 2 && value.getType() == 3;
    }

    @Override
    void apply(PropertyMatcher matcher, FieldNode3 node)
    {
        double height = CssHelper.resolveNumber(matcher);
        // -Double.MAX_VALUE marks a value that could not be resolved, and in that case the node is
        // left unchanged.
        if (!MathUtil.isApproximatelyEqual(height, -Double.MAX_VALUE))
        {
            node.getProperties().setBorderWidth(imaging.Units.toTwips(height));
            node.getProperties().setBorderStyle(0);
        }
    }

    private int mode;
}
