package com.zaldavan.style;

/**
 * Where the collapsed margins of the flow leave an absolutely positioned block that gives no left
 * or top of its own; PositionStyler.applyPosition adds the block's margin-left and margin-top to
 * these.
 */
interface MarginCollapser
{
    /**
     * The two sides are read separately, so a block that gives a left but no top reads only
     * topMarginValue.
     */
    double leftMarginValue();

    double topMarginValue();
}
