/*
 * Turns off a block's border stroke when the CSS declarations make every border invisible. Either
 * of two independent tests can clear the stroke: all four border colours equal the background
 * colour, or all four border styles are none. The method only ever sets stroking to false. A block
 * that fails both tests keeps whatever stroke setting it already had.
 */
package com.zaldavan.style;

class BorderColorCollapse
{
    static void applyBorderColors(StyleDeclarations styles, Block block)
    {
        Declaration2 background = styles.getDeclaration("background-color");
        Declaration2 topColor = styles.getDeclaration("border-top-color");
        Declaration2 rightColor = styles.getDeclaration("border-right-color");
        Declaration2 bottomColor = styles.getDeclaration("border-bottom-color");
        Declaration2 leftColor = styles.getDeclaration("border-left-color");

        // All five declarations must exist, so one missing side colour keeps the stroke even if
        // the other three match the background.
        if (background != null &&
            topColor != null &&
            rightColor != null &&
            bottomColor != null &&
            leftColor != null &&
            background.getValue().isSameValue(topColor.getValue()) &&
            background.getValue().isSameValue(rightColor.getValue()) &&
            background.getValue().isSameValue(bottomColor.getValue()) &&
            background.getValue().isSameValue(leftColor.getValue()))
        {
            block.setStroked(false);
        }

        Declaration2 topStyle = styles.getDeclaration("border-top-style");
        Declaration2 rightStyle = styles.getDeclaration("border-right-style");
        Declaration2 bottomStyle = styles.getDeclaration("border-bottom-style");
        Declaration2 leftStyle = styles.getDeclaration("border-left-style");

        // The same all-or-nothing rule applies here: three sides set to none and a fourth set to
        // solid leaves the stroke on.
        if (topStyle != null && topStyle.getValue().matches(CssValue.NONE) &&
                rightStyle != null && rightStyle.getValue().matches(CssValue.NONE) &&
                bottomStyle != null && bottomStyle.getValue().matches(CssValue.NONE) &&
                leftStyle != null && leftStyle.getValue().matches(CssValue.NONE))
        {
            block.setStroked(false);
        }
    }
}
