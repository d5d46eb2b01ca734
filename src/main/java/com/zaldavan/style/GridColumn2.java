/*
 * Holds one grid column's fill spec and three numeric bounds. min and max start as NaN until set,
 * and limit starts at Double.MAX_VALUE. The fill object is created once, has no setter, and is
 * returned live for callers to modify.
 */
package com.zaldavan.style;

class GridColumn2
{
    private ValueSpec fill;
    private double min, max, limit;

    GridColumn2()
    {
        fill = new ValueSpec();
        min = Double.NaN;
        max = Double.NaN;
        limit = Double.MAX_VALUE;
    }

    ValueSpec getFill()
    {
        return fill;
    }

    double getMin()
    {
        return min;
    }

    void setMin(double min)
    {
        this.min = min;
    }

    double getMax()
    {
        return max;
    }

    void setMax(double max)
    {
        this.max = max;
    }

    double getLimit()
    {
        return limit;
    }

    void setLimit(double limit)
    {
        this.limit = limit;
    }
}
