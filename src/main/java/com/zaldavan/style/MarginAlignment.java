/*
 * Sets a block's alignment from the combination of its left and right margins, using the codes in
 * CellVerticalAlignment.
 */
package com.zaldavan.style;

class MarginAlignment
{
    static void applyMarginAlignment(StyleDeclarations styles, Block2 block) throws Exception
    {
        Declaration2 marginLeft = styles.getDeclaration("margin-left");
        Declaration2 marginRight = styles.getDeclaration("margin-right");

        // Both margins must be declared. Any other pair, such as [0, 0] or [auto, 5pt], leaves the
        // alignment unchanged.
        if (marginLeft != null && marginRight != null)
        {
            if (marginLeft.getValue().matches(CssValue.AUTO) &&
                    marginRight.getValue().matches(CssValue.AUTO)) // [auto, auto]
            {
                block.setAlignment(CellVerticalAlignment.CENTER);
            }
            else if (marginLeft.getValue().matches(CssValue.ZERO_NUMBER) &&
                    marginRight.getValue().matches(CssValue.AUTO)) // [0, auto]
            {
                block.setAlignment(CellVerticalAlignment.TOP);
            }
            else if (marginLeft.getValue().matches(CssValue.AUTO) &&
                    marginRight.getValue().matches(CssValue.ZERO_NUMBER)) // [auto, 0]
            {
                block.setAlignment(CellVerticalAlignment.BOTTOM);
            }
        }
    }
}
