/*
 * Copies a resolved size declaration onto shape properties, setting the text direction from
 * orientation and proportions and then the width and height. A missing declaration, or a value
 * that is not a PageSize, leaves the format untouched.
 */
package com.zaldavan.style;

import imaging.MathUtil;

class PageSizeApplier
{
    static void applySize(StyleDeclarations styles, ShapeProperties format)
    {
        Declaration2 size = styles.getDeclaration("size");

        if (size == null)
        {
            return;
        }

        if (!(size.getValue() instanceof PageSize))
        {
            return;
        }

        PageSize pageSize = (PageSize)size.getValue();
        double width = CssHelper.resolveLength(pageSize.getWidth());
        double height = CssHelper.resolveLength(pageSize.getHeight());
        // MathUtil.isMaxNegative marks an unresolved length. If either side is unresolved, no
        // dimensions are set.
        boolean hasSize = !MathUtil.isMaxNegative(width) && !MathUtil.isMaxNegative(height);

        // Orientation 0 or 2 picks direction 2 only when both sides resolved and width exceeds
        // height, for example 297 by 210, and otherwise picks 1. Landscape, which is 1, always
        // gives 2.
        switch (pageSize.getOrientation())
        {
            case 0:
            case 2:
                format.setTextDirection(hasSize && width > height ? 2 : 1);
                break;

            case 1:
                format.setTextDirection(2);
                break;
        }

        if (hasSize)
        {
            format.setLeft(width);
            format.setTop(height);
        }
    }

}
