/*
 * Stores point lists in the inherited items list, added and read back by index.
 */
package com.zaldavan.style;

import imaging.ListUtils;

class SegmentList extends ObjectListBase {

    void addSegment(PointList segment) {
        ListUtils.addAndGetIndex(items, segment);
    }

    PointList getSegment(int i) {
        return (PointList)items.get(i);
    }
}
