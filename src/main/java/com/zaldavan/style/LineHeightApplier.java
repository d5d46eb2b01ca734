/*
 * Turns a single-term line-height declaration into a line spacing rule and amount on the output.
 * Numbers give at-least spacing relative to the font size, percentages give multiple spacing, and
 * other values are resolved as lengths.
 */
package com.zaldavan.style;

import imaging.MathUtil;
import imaging.Units;

class LineHeightApplier
{
    static void applyLineHeight(StyleDeclarations styles, StyleOutput result) throws Exception
    {
        Declaration2 lineHeight = styles.getDeclaration("line-height");
        if (lineHeight == null)
            return;
        // Values made of more than one term are ignored.
        if (lineHeight.getValue().size() != 1)
            return;

        CssValue value = lineHeight.getValue().getValue();

        switch (value.getType())
        {
            // A factor of 1.5 with no font-size uses the default of 12 and gives at-least spacing
            // of 18. Zero or negative factors set nothing.
            case 3:
                double floatValue = ((NumberTerm) value).getNumber();
                if (floatValue > 0)
                {
                    Declaration2 fontSize = styles.getDeclaration("font-size");

                    double fontHeight = 12;
                    if (fontSize != null)
                        fontHeight = CssHelper.resolveNumber(fontSize.getValue());

                    // If the font size cannot be resolved, the output is left untouched.
                    if (!MathUtil.isApproximatelyEqual(fontHeight, -Double.MAX_VALUE))
                    {
                        result.setLineSpacingRule(LineSpacingRule.AT_LEAST);
                        result.setLineSpacing(fontHeight * floatValue);
                    }
                }
                break;
            case 5:
                PercentValue pt = (PercentValue) value;
                result.setLineSpacingRule(LineSpacingRule.MULTIPLE);
                // A value of 150% passes 1.5 into the unit conversions.
                result.setLineSpacing(Units.twipsToPoints(Units.toDocumentUnit(pt.getPercent() / 100)));
                break;
            default:
                double length = CssHelper.resolveLength(value);

                if (!MathUtil.isApproximatelyEqual(length, -Double.MAX_VALUE))
                {
                    result.setLineSpacingRule(LineSpacingRule.AT_LEAST);
                    result.setLineSpacing(length);
                }
                break;
        }
    }

    /**
     * Only nodes of type 1 are styled, through their format; nodes of any other type are skipped.
     */
    static void applyLineHeight(StyleDeclarations styles, ListNode2 node) throws Exception
    {
        switch (node.getType())
        {
            case 1:
                applyLineHeight(styles, node.getFormat());
                break;
        }
    }
}
