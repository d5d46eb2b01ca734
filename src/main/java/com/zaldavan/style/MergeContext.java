/*
 * Holds the working state of one overlap search between two polygons: the current edge pair, the
 * last intersection point, whether any crossing or touch was found, and, for each original vertex
 * of either polygon, the points to insert after it with their distances from that vertex.
 */
package com.zaldavan.style;

import imaging.FloatList;
import java.util.ArrayList;

class MergeContext {

    private WrapPolygon first;
    private WrapPolygon second;
    private ArrayList[] firstSegments;
    private ArrayList[] secondSegments;
    private FloatList[] firstBounds;
    private FloatList[] secondBounds;

    /**
     * PathOps keeps the start positions of the current first and second edges in the two limits,
     * the first edge's start and end indices in firstIndex and secondIndex, and the second edge's
     * start and end indices in firstEnd and secondEnd.
     */
    private long firstLimit;
    private long secondLimit;
    private int firstIndex;
    private int secondIndex;
    private int firstEnd;
    private int secondEnd;
    private long threshold;
    private boolean merged;

    MergeContext(WrapPolygon first, WrapPolygon second) {
        this.first = first;
        this.second = second;
        // Sized at construction, so only original vertex indices are valid.
        firstSegments = new ArrayList[first.size()];
        secondSegments = new ArrayList[second.size()];
        firstBounds = new FloatList[first.size()];
        secondBounds = new FloatList[second.size()];
    }

    WrapPolygon getFirst() { return first; }
    WrapPolygon getSecond() { return second; }

    long getFirstLimit() { return firstLimit; }
    void setFirstLimit(long v) { firstLimit = v; }

    long getSecondLimit() { return secondLimit; }
    void setSecondLimit(long v) { secondLimit = v; }

    long getThreshold() { return threshold; }
    void setThreshold(long v) { threshold = v; }

    boolean isMerged() { return merged; }
    void setMerged(boolean v) { merged = v; }

    int getFirstIndex() { return firstIndex; }
    void setFirstIndex(int v) { firstIndex = v; }

    int getSecondIndex() { return secondIndex; }
    void setSecondIndex(int v) { secondIndex = v; }

    int getFirstEnd() { return firstEnd; }
    void setFirstEnd(int v) { firstEnd = v; }

    int getSecondEnd() { return secondEnd; }
    void setSecondEnd(int v) { secondEnd = v; }

    /**
     * Created on first request, so untouched vertices yield an empty list.
     */
    ArrayList firstSegmentsAt(int i) {
        if (firstSegments[i] == null) {
            firstSegments[i] = new ArrayList();
        }
        return firstSegments[i];
    }

    ArrayList secondSegmentsAt(int i) {
        if (secondSegments[i] == null) {
            secondSegments[i] = new ArrayList();
        }
        return secondSegments[i];
    }

    FloatList firstBoundsAt(int i) {
        if (firstBounds[i] == null) {
            firstBounds[i] = new FloatList();
        }
        return firstBounds[i];
    }

    FloatList secondBoundsAt(int i) {
        if (secondBounds[i] == null) {
            secondBounds[i] = new FloatList();
        }
        return secondBounds[i];
    }
}
