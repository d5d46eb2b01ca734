/*
 * List of LongPoint values that stores a copy on add and on set, so later changes to the caller's
 * point don't reach the list. getPoint returns the stored instance itself.
 */
package com.zaldavan.style;

import imaging.ListUtils;

class PointList extends ObjectListBase
{
    PointList()
    {
        super();
    }

    PointList(int capacity)
    {
        super(capacity);
    }

    void addPoint(LongPoint p)
    {
        ListUtils.addAndGetIndex(this.items, new LongPoint(p));
    }

    LongPoint getPoint(int index)
    {
        return (LongPoint) items.get(index);
    }

    void setPoint(int index, LongPoint p)
    {
        items.set(index, new LongPoint(p));
    }
}
