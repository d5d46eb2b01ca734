/*
 * Holds a pair of float values, horizontal and vertical, set by the constructor and read back
 * through package-private getters.
 */
package com.zaldavan.style;

class FloatPoint2
{
    private float horizontal;
    private float vertical;

     FloatPoint2(float horizontal, float vertical)
    {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

     float getHorizontal()
    {
        return horizontal;
    }

     float getVertical()
    {
        return vertical;
    }
}
