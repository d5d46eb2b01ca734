/*
 * Simplifies a closed polygon in one pass around it. The outline is split at two reference
 * vertices into a forward side and a backward side, and each point is tested by drawing a segment
 * from it to its side's reference line and checking whether that crosses another edge of the side.
 * Consecutive points that test positive form runs, each keeping the points just before and after
 * it. Afterwards each run's points are removed and, unless those neighbours have nearly equal y,
 * replaced by one point where two lines meet, with later run indices shifted by earlier net
 * removals.
 */
package com.zaldavan.style;

import imaging.CurveMath2;
import imaging.Line;
import imaging.ListUtils;
import imaging.PackedPointF;
import imaging.Segment;
import java.util.ArrayList;

class PathSimplifier {

    private WrapPolygon path;
    private int startIndex;
    private int endIndex;
    private int count;
    private boolean open;
    private PendingRun current;
    private ArrayList segments;
    private Segment[] forwardBounds;
    private Segment[] backwardBounds;
    private long startValue;
    private long endValue;
    private Line startRange;
    private Line endRange;

    static void simplify(WrapPolygon path) {
        // Null, and polygons of fewer than 4 points, are left unchanged.
        if (path == null || path.size() < 4) {
            return;
        }

        PathSimplifier s = new PathSimplifier();
        s.path = path;
        s.run();
    }

    private void run() {
        setUp();
        walkPaths();
        finish();
    }

    private void setUp() {
        path.setClosed(true);
        startIndex = path.firstIndex();
        endIndex = path.lastIndex();
        count = path.size();

        // forwardBounds holds the edges from startIndex to endIndex, and backwardBounds the edges
        // from endIndex back round to startIndex.
        forwardBounds = buildBounds(startIndex, endIndex);
        backwardBounds = buildBounds(endIndex, startIndex);
        open = true;
        current = null;
        segments = new ArrayList();
        startValue = path.pointAt(path.minIndex()).getPosition();
        endValue = path.pointAt(path.maxIndex()).getPosition();
        startRange = Line.fromPoint(startValue, false);
        endRange = Line.fromPoint(endValue, false);
    }

    private void walkPaths() {
        for (int i = 0; i < count - 1; ++i) {
            int index = nextIndex(startIndex + i);
            int next = nextIndex(index + 1);
            long value = path.pointAt(index).getPosition();
            long nextValue = path.pointAt(next).getPosition();

            // Reaching endIndex finishes any pending run and switches to the backward side, so no
            // run spans endIndex.
            if (next == endIndex) {
                closeSegment(nextValue);
            } else {
                // last marks the final step, so a run that takes in the final point is closed with
                // the point after it.
                extendOrStart(nextValue, value, index, next, i == count - 2);
            }
        }
    }

    private int nextIndex(int index) {
        return path.wrapIndex(index);
    }

    private void closeSegment(long value) {
        if (current != null) {
            current.setAfter(value);
            ListUtils.addAndGetIndex(segments, current);
        }
        current = null;
        open = false;
    }

    private void extendOrStart(long nextValue, long value, int index, int next, boolean last) {
        // The index argument is the point's position in the side's edge array, e.g. with
        // startIndex 0 and next 3 it is 3, so edges 2 and 3, which meet at the point, are skipped
        // in overlapsBounds.
        boolean hit = isWithinRange(
            nextValue,
            open ? countBetween(startIndex, next) + 1 : countBetween(endIndex, next) + 1,
            open ? forwardBounds : backwardBounds,
            open ? startRange : endRange);

        if (hit) {
            if (current == null) {
                // startSegment receives next as its index parameter and index as its next, so the
                // run records the vertex before its first point and that vertex's position as
                // before.
                startSegment(nextValue, value, next, index, last);
            } else {
                extendSegment(nextValue, next, last);
            }
        } else if (current != null) {
            endSegment(nextValue);
        }
    }

    private void startSegment(long value, long prev, int index, int next, boolean last) {
        current = new PendingRun();
        current.setOpen(open);
        current.setIndex(next);
        current.setBefore(prev);
        current.setFirst(value);
        current.setLast(value);
        current.setCount(current.getCount() + 1);
        if (last) {
            endSegment(path.pointAt(nextIndex(index + 1)).getPosition());
        }
    }

    private void extendSegment(long value, int index, boolean last) {
        current.setLast(value);
        current.setCount(current.getCount() + 1);
        if (last) {
            endSegment(path.pointAt(nextIndex(index + 1)).getPosition());
        }
    }

    private void endSegment(long value) {
        current.setAfter(value);
        ListUtils.addAndGetIndex(segments, current);
        current = null;
    }

    private Segment[] buildBounds(int start, int end) {
        // One more than the count of vertices strictly between gives every edge from start to end,
        // e.g. start 2 and end 5 give edges 2-3, 3-4 and 4-5.
        int segCount = countBetween(start, end);
        segCount++;
        Segment[] bounds = new Segment[segCount];

        for (int k = 0; k < segCount; ++k) {
            int idx = nextIndex(start + k);
            int nextIdx = nextIndex(start + k + 1);
            bounds[k] = new Segment(path.pointAt(idx).getPosition(), path.pointAt(nextIdx).getPosition());
        }
        return bounds;
    }

    /**
     * Counts indices strictly between from and to going forward with wrap, e.g. 2 to 5 gives 2,
     * and adjacent indices give 0.
     */
    private int countBetween(int from, int to) {
        int total = 0;
        int idx = nextIndex(from + 1);
        while (idx != to) {
            idx = nextIndex(idx + 1);
            ++total;
        }
        return total;
    }

    private static boolean isWithinRange(long value, int index, Segment[] bounds, Line range) {
        // Returns false when the line through the point misses the side's reference line;
        // otherwise the segment from the point to the meeting point must cross one of the side's
        // other edges.
        Line pointLine = Line.fromPoint(value, true);
        long[] intersectBox = new long[] { 0 };

        if (!Line.intersect(range, pointLine, intersectBox, true)) {
            return false;
        }

        Segment hitSegment = new Segment(value, intersectBox[0]);
        return overlapsBounds(hitSegment, index, bounds);
    }

    private static boolean overlapsBounds(Segment segment, int index, Segment[] bounds) {
        long[] hitBox = new long[] { 0 };

        for (int k = 0; k < bounds.length; ++k) {
            if (k != index - 1 && k != index &&
                Segment.intersectSegments(bounds[k], segment, hitBox, true)) {
                return true;
            }
        }
        return false;
    }

    private void finish() {
        ArrayList doneSegments = new ArrayList();
        for (PendingRun gap : (ArrayList<PendingRun>)segments) {
            trimOverlaps(gap, doneSegments);
            addGap(gap);
            ListUtils.addAndGetIndex(doneSegments, gap);
        }
    }

    private static void trimOverlaps(PendingRun gap, ArrayList others) {
        for (PendingRun other : (ArrayList<PendingRun>)others) {
            // Each earlier run with a lower index removed count minus 1 points net, so this run's
            // index moves back by that much.
            if (other.getIndex() < gap.getIndex()) {
                gap.setIndex(gap.getIndex() - (other.getCount() - 1));
            }
        }
    }

    private void addGap(PendingRun gap) {
        // Removing repeatedly at the same index deletes count consecutive points starting after
        // the run's index.
        int idx = nextIndex(gap.getIndex() + 1);

        for (int i = 0; i < gap.getCount(); ++i) {
            path.removeAt(idx);
        }

        // With no point inserted the net removal is count, so count is raised by one and
        // trimOverlaps' count minus 1 still equals it.
        if (CurveMath2.nearlyEqual(PackedPointF.getY(gap.getBefore()), PackedPointF.getY(gap.getAfter()))) {
            gap.setCount(gap.getCount() + 1);
            return;
        }

        boolean picked = PackedPointF.getX(gap.getBefore()) < PackedPointF.getX(gap.getAfter()) ?
            gap.isOpen() : !gap.isOpen();

        Line pickedLine = Line.fromPoint(picked ? gap.getBefore() : gap.getAfter(), true);
        Line oppositeLine = new Line(picked ? gap.getLast() : gap.getFirst(), picked ? gap.getAfter() : gap.getBefore());
        long[] hitBox = new long[] { 0 };
        Line.intersect(pickedLine, oppositeLine, hitBox);
        path.insert(idx, new IndexedValue(hitBox[0]));
    }
}
