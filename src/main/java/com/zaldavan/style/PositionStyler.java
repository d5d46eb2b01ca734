package com.zaldavan.style;

import imaging.MathUtil;
import imaging.NumberCasts;

class PositionStyler
{
    /**
     Applies absolute positioning (z-index, left and top) to the specified block.
     */
    static void applyPosition(StyleDeclarations styles, Block block, MarginCollapser margins)
    {
        // Only declarations with the value absolute change the block; a missing position
        // declaration or any other value leaves it untouched.
        Declaration2 posDef = styles.getDeclaration("position");
        if (posDef == null)
            return;
        if (!posDef.getValue().matches(CssValue.ABSOLUTE))
            return;
        block.setWrapType(WrapType.NONE);
        //apply z-index
        double zIndex = styles.getNumber("z-index");
        if (!MathUtil.isMaxNegative(zIndex))
        {
            // A negative z-index places the block behind the text and is shifted up by 65535, so
            // for example -1 becomes 65534.
            int iZIndex = NumberCasts.truncateToInt(zIndex);
            if (iZIndex < 0)
            {
                block.setBehindText(true);
                iZIndex += 65535;
            }
            else
            {
                block.setBehindText(false);
                block.setZIndex(iZIndex);
            }
            // When the container's owner is an OutputStreamAdapter, a further 65536 is added after
            // the negative shift, so -1 ends as 131070.
            if (block.getParentParagraph().getParent() instanceof CellRange)
            {
                iZIndex += 65536;
            }
            block.setZIndex(iZIndex);
        }
        double left = styles.getNumber("left");
        //fall back to the margin value when left is not set
        if (MathUtil.isMaxNegative(left))
        {
            // Without a left value, the horizontal base comes from margins.leftMarginValue();
            // margin-left is then added to it.
            left = margins.leftMarginValue();
        }
        double marginLeft = styles.getNumber("margin-left");
        if (!MathUtil.isMaxNegative(marginLeft))
        {
            left = left + marginLeft;
        }
        block.setLeft(left);
        //repeat for vertical margin.
        double top = margins.topMarginValue();

        double marginTop = styles.getNumber("margin-top");
        if (!MathUtil.isMaxNegative(marginTop))
        {
            top = top + marginTop;
        }
        block.setTop(top);
    }
}
