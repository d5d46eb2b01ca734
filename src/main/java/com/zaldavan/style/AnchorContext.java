/*
 * Holds a frame value and a style shape as plain get/set pairs with no checks or defaults.
 */
package com.zaldavan.style;

class AnchorContext
{
    private NumericValue2 frame;
    private Shape3d style;

    NumericValue2 getFrame()
    {
        return frame;
    }

    void setFrame(NumericValue2 frame)
    {
        this.frame = frame;
    }

    Shape3d getStyle()
    {
        return style;
    }

    void setStyle(Shape3d style)
    {
        this.style = style;
    }

}
