/*
 * Mutable scale and offset pair whose defaults, scale 1 and offset 0, form the identity setting.
 */
package com.zaldavan.style;

class ScaleTransform extends CopyableBase
{
    private double scale;
    private double offset;

    ScaleTransform()
    {
        scale = 1;
        offset = 0;
    }

    double getScale()
    {
        return scale;
    }

    void setScale(double scale)
    {
        this.scale = scale;
    }

    double getOffset()
    {
        return offset;
    }

    void setOffset(double offset)
    {
        this.offset = offset;
    }
}
