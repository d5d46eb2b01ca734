/*
 * Mutable pair of long coordinates. The copy constructor copies both fields, so later edits to
 * either point don't affect the other.
 */
package com.zaldavan.style;

final class LongPoint
{
    public long x;
    public long y;

    public LongPoint()
    {
    }

    public LongPoint(long x, long y)
    {
        this.x = x;
        this.y = y;
    }

    public LongPoint(LongPoint point)
    {
        this.x = point.x;
        this.y = point.y;
    }
}
