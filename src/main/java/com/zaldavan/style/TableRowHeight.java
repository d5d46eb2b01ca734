/*
 * Sets a block's height to its CSS height plus the widths of its top and bottom borders.
 */
package com.zaldavan.style;

import imaging.MathUtil;

class TableRowHeight
{
    static void applyHeight(StyleDeclarations styles, Block block)
    {
        double rowHeight = 0;
        Declaration2 height = styles.getDeclaration("height");
        if (height != null)
        {
            rowHeight = CssHelper.resolveNumber(height.getValue());
            // A height that cannot be resolved counts as zero.
            if (MathUtil.isMaxNegative(rowHeight))
                rowHeight = 0;
        }

        Declaration2 topStyle = styles.getDeclaration("border-top-style");
        Declaration2 bottomStyle = styles.getDeclaration("border-bottom-style");

        double topBorderSize = 0;
        double bottomBorderSize = 0;
        // A border adds its width only when its style is declared and is not none.
        if (topStyle != null && !topStyle.getValue().matches(CssValue.NONE))
        {
            Declaration2 width = styles.getDeclaration("border-top-width");
            if (width != null)
                topBorderSize = CssHelper.resolveStyleFactor(width.getValue());
        }

        if (bottomStyle != null && !bottomStyle.getValue().matches(CssValue.NONE))
        {
            Declaration2 width = styles.getDeclaration("border-bottom-width");
            if (width != null)
                bottomBorderSize = CssHelper.resolveStyleFactor(width.getValue());
        }

        // A height of 20 with a solid top border of width 1 and a bottom style of none gives 21.
        rowHeight = rowHeight + topBorderSize + bottomBorderSize;

        block.setHeight(rowHeight);
    }
}
