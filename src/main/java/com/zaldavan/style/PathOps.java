/*
 * Builds the union and intersection of closed polygons, and joins several polygons into one. Union
 * and intersection test each edge pair of the two polygons, record crossing and touching points
 * with state 1, then walk the outline from a chosen start, switching polygons at each state-1
 * point; when none are found they fall back to vertex containment. Joining repeatedly bridges the
 * last path of a list to the path with the closest vertex and splices it in until one polygon
 * remains.
 */
package com.zaldavan.style;

import imaging.CurveMath2;
import imaging.FloatList;
import imaging.ListUtils;
import imaging.PackedPointF;
import imaging.Segment;
import java.util.ArrayList;

class PathOps {

    /**
     * Two nulls give an empty set, and a null or empty input returns the other input alone; only
     * two non-empty polygons reach the merge, which closes them and may change their points.
     */
    static PathSet union(WrapPolygon first, WrapPolygon second) {
        if (first == null && second == null) {
            return new PathSet();
        }
        if (second == null || second.size() == 0) {
            return new PathSet(first);
        }
        if (first == null || first.size() == 0) {
            return new PathSet(second);
        }
        return unionOverlapping(first, second);
    }

    /**
     * A single path is returned itself, not a copy.
     */
    static WrapPolygon mergeAll(PathSet pathSet) {
        if (pathSet.size() == 0) {
            return new WrapPolygon();
        }
        if (pathSet.size() == 1) {
            return pathSet.getPath(0);
        }
        return reduceToOne(pathSet);
    }

    /**
     * A null or empty input on either side gives a new empty polygon.
     */
    static WrapPolygon intersection(WrapPolygon first, WrapPolygon second) {
        if (first == null && second == null) {
            return new WrapPolygon();
        }
        if (second == null || second.size() == 0) {
            return new WrapPolygon();
        }
        if (first == null || first.size() == 0) {
            return new WrapPolygon();
        }
        return mergeShapes(first, second);
    }

    // ------------------------------------------------------------------
    // unionOverlapping
    // ------------------------------------------------------------------

    private static PathSet unionOverlapping(WrapPolygon first, WrapPolygon second) {
        first.setClosed(true);
        second.setClosed(true);

        // When a crossing or touch is found, points are inserted into, and states set on, the
        // caller's own polygons.
        boolean merged = mergeOverlaps(first, second);
        return mergeSequence(first, second, merged);
    }

    private static PathSet mergeSequence(WrapPolygon first, WrapPolygon second, boolean merged) {
        if (!merged) {
            return unionSimple(first, second);
        }

        // One-element array used as an out parameter.
        int[] startIndex = new int[1];
        boolean startingWithFirst = pickStart(first, second, startIndex);

        WrapPolygon result = traverse(first, second, startIndex[0], startingWithFirst, false);
        first.normalize();
        second.normalize();
        return new PathSet(result);
    }

    private static boolean mergeOverlaps(WrapPolygon first, WrapPolygon second) {
        // With fewer than 3 points on either side no search is made, and the caller falls back to
        // containment tests.
        if (first.size() < 3 || second.size() < 3) {
            return false;
        }

        MergeContext context = new MergeContext(first, second);

        // Every edge pair is visited, including each closing edge, since indices wrap.
        for (int i = 0; i < first.size(); ++i) {
            context.setFirstLimit(first.pointAt(i).getPosition());
            context.setFirstIndex(i);
            context.setSecondIndex(first.wrapIndex(i + 1));
            Segment segFirst = edgeAt(first, i);

            for (int j = 0; j < second.size(); ++j) {
                context.setFirstEnd(j);
                processStep(context, segFirst);
            }
        }

        // Insertions wait until the scan is over so the vertex indices used during it stay valid.
        if (context.isMerged()) {
            writeBack(context, true);
            writeBack(context, false);
        }

        return context.isMerged();
    }

    private static void processStep(MergeContext context, Segment segFirst) {
        context.setSecondLimit(context.getSecond().pointAt(context.getFirstEnd()).getPosition());
        context.setSecondEnd(context.getSecond().wrapIndex(context.getFirstEnd() + 1));
        Segment segSecond = edgeAt(context.getSecond(), context.getFirstEnd());

        // If either edge's start lies on the other edge, markSide records it and the intersection
        // test is skipped.
        if (checkEndpoints(segFirst, segSecond, context)) {
            return;
        }

        long[] thresholdBox = new long[1];
        boolean intersect = Segment.intersectSegments(segFirst, segSecond, thresholdBox, true);
        context.setThreshold(thresholdBox[0]);

        // A hit at either edge's end point is left out because that point starts the next edge,
        // and checkEndpoints records it when that pair is visited.
        if (intersect && !CurveMath2.isSamePoint(context.getThreshold(), segSecond.getEnd()) &&
            !CurveMath2.isSamePoint(context.getThreshold(), segFirst.getEnd())) {

            // The point is queued on both edges, each list ordered by distance from its edge's
            // start.
            insertSorted(context.firstSegmentsAt(context.getFirstIndex()), context.firstBoundsAt(context.getFirstIndex()),
                context.getFirstLimit(), thresholdBox[0]);
            insertSorted(context.secondSegmentsAt(context.getFirstEnd()), context.secondBoundsAt(context.getFirstEnd()),
                context.getSecondLimit(), thresholdBox[0]);
            context.setMerged(true);
        }
    }

    private static boolean checkEndpoints(Segment segFirst, Segment segSecond, MergeContext context) {
        boolean result = false;
        // Both sides are tested without short-circuit, so each start lying on the other edge gets
        // marked.
        if (checkSide(segFirst, context, true)) {
            result = true;
        }
        if (checkSide(segSecond, context, false)) {
            result = true;
        }
        return result;
    }

    private static boolean checkSide(Segment seg, MergeContext context, boolean sideFirst) {
        long check = sideFirst ? context.getSecondLimit() : context.getFirstLimit();
        if (seg.isOnSegment(check)) {
            markSide(seg, context, sideFirst);
            return true;
        }
        return false;
    }

    private static void markSide(Segment seg, MergeContext context, boolean sideFirst) {
        context.setMerged(true);
        // The vertex lying on the other edge becomes a switch point for traverse.
        IndexedValue target = sideFirst ? context.getSecond().pointAt(context.getFirstEnd()) : context.getFirst().pointAt(context.getFirstIndex());
        target.setState(1);

        // If that vertex coincides with an end of the edge, the edge's own vertex there is marked
        // instead of inserting a duplicate; otherwise the position is queued on the edge by its
        // distance from the edge start.
        if (tryPropagate(seg, context, sideFirst, true, target)) {
            return;
        }
        if (tryPropagate(seg, context, sideFirst, false, target)) {
            return;
        }

        insertSorted(sideFirst ? context.firstSegmentsAt(context.getFirstIndex()) : context.secondSegmentsAt(context.getFirstEnd()),
            sideFirst ? context.firstBoundsAt(context.getFirstIndex()) : context.secondBoundsAt(context.getFirstEnd()),
            sideFirst ? context.getFirstLimit() : context.getSecondLimit(), sideFirst ? context.getSecondLimit() : context.getFirstLimit());
    }

    private static boolean tryPropagate(Segment seg, MergeContext context, boolean sideFirst, boolean atStart, IndexedValue target) {
        long cmp = atStart ? seg.getStart() : seg.getEnd();
        if (CurveMath2.isSamePoint(cmp, target.getPosition())) {
            IndexedValue neighbor = sideFirst ?
                context.getFirst().pointAt(atStart ? context.getFirstIndex() : context.getSecondIndex()) :
                context.getSecond().pointAt(atStart ? context.getFirstEnd() : context.getSecondEnd());
            neighbor.setState(1);
            // Gives both polygons the identical packed value at the contact.
            neighbor.setPosition(target.getPosition());
            return true;
        }
        return false;
    }

    private static Segment edgeAt(WrapPolygon path, int index) {
        return new Segment(path.pointAt(index).getPosition(), path.pointAt(path.wrapIndex(index + 1)).getPosition());
    }

    private static Segment segmentAt(WrapPolygon path, int index, int endIndex) {
        return new Segment(path.pointAt(index).getPosition(), path.pointAt(endIndex).getPosition());
    }

    /**
     * Wraps at both ends, e.g. with 5 points, forward from 4 gives 0 and backward from 0 gives 4.
     */
    private static int neighborIndex(WrapPolygon path, int index, boolean forward) {
        if (forward) {
            return (index == path.size() - 1) ? 0 : index + 1;
        }
        return index == 0 ? path.size() - 1 : index - 1;
    }

    /**
     * Callers always build the segment starting at the vertex being bridged.
     */
    private static long endpointValue(Segment segment) {
        return segment.pointAtFraction(0.002F);
    }

    private static void writeBack(MergeContext context, boolean writeFirst) {
        // offsetIndex counts points inserted so far, e.g. two points after vertex 0 go to 1 and 2,
        // then vertex 1, now at 3, gets its list from 4.
        int offsetIndex = 1;
        WrapPolygon target = writeFirst ? context.getFirst() : context.getSecond();
        int max = target.size();

        for (int k = 0; k < max; ++k) {
            ArrayList elements = writeFirst ? context.firstSegmentsAt(k) : context.secondSegmentsAt(k);
            target.insertAll(k + offsetIndex, elements);
            offsetIndex += elements.size();
        }
    }

    // ------------------------------------------------------------------
    // WrapPolygon traversal
    // ------------------------------------------------------------------

    private static boolean pickStart(WrapPolygon first, WrapPolygon second, int[] outIndex) {
        boolean isFirst;
        int si = first.minIndex();
        int ei = second.minIndex();

        // The start is the leftmost minimum point, with the lower y winning a tie on x.
        {
            long fs = first.pointAt(si).getPosition();
            long se = second.pointAt(ei).getPosition();
            isFirst = PackedPointF.getX(fs) < PackedPointF.getX(se) ||
                      (PackedPointF.getX(fs) == PackedPointF.getX(se) && PackedPointF.getY(fs) < PackedPointF.getY(se));
        }

        // An exact tie in both coordinates picks the second polygon.
        outIndex[0] = isFirst ? si : ei;
        return isFirst;
    }

    /**
     * Walks forward from startIndex, appending each point unless it equals the last or first one
     * appended; at a state-1 point it jumps to the same point in the other polygon and resumes
     * after it. It stops on returning to the start vertex of the starting polygon, when that point
     * is absent from the other polygon, or once the count limits are passed.
     */
    private static WrapPolygon traverse(WrapPolygon first, WrapPolygon second, int startIndex, boolean startingWithFirst, boolean allowEllipse) {
        WrapPolygon startPath = startingWithFirst ? first : second;
        WrapPolygon current = startPath;
        WrapPolygon result = new WrapPolygon();
        int position = startIndex;
        // With 4 and 5 points this is 9, and the walk ends once the result holds 10 points or 11
        // steps have run.
        int max = first.size() + second.size();
        int visibleCount = 0;

        while (true) {
            IndexedValue point = current.pointAt(position);
            if (result.size() == 0 ||
                !(PackedPointF.isEqual(result.pointAt(result.size() - 1).getPosition(), point.getPosition()) ||
                  PackedPointF.isEqual(result.pointAt(0).getPosition(), point.getPosition()))) {
                result.add(point);
            }

            if (position == current.size() - 1) {
                position = 0;
            } else {
                ++position;
            }
            ++visibleCount;

            // Lets the intersection walk leave its start, which has state 1, without switching
            // polygons on the first step.
            if (allowEllipse) {
                allowEllipse = false;
                continue;
            }

            if (!((position == startIndex && current == startPath) || result.size() > max || visibleCount > max + 1)) {
                if (point.getState() == 0) {
                    continue;
                }
                current = (current == first) ? second : first;
                // The shared point was already appended, so the walk resumes at the point after
                // it.
                position = current.indexOf(point);
                if ((position == startIndex && current == startPath) || position == -1) {
                    // stop
                } else {
                    if (position == current.size() - 1) {
                        position = 0;
                    } else {
                        ++position;
                    }
                    if ((position == startIndex && current == startPath)) {
                        // stop
                    } else {
                        continue;
                    }
                }
            }
            break;
        }

        result.normalize();
        return result;
    }

    // ------------------------------------------------------------------
    // unionSimple
    // ------------------------------------------------------------------

    private static PathSet unionSimple(WrapPolygon first, WrapPolygon second) {
        // Containment of vertices decides: if first holds any of second's points, first alone is
        // returned; then the same test runs the other way, and if neither holds any, the two stay
        // separate.
        int containedInFirst = countContained(first, second);
        if (containedInFirst == second.size()) {
            return new PathSet(first);
        }
        if (containedInFirst != 0) {
            return new PathSet(first);
        }

        int containedInSecond = countContained(second, first);
        if (containedInSecond == first.size()) {
            return new PathSet(second);
        }
        if (containedInSecond != 0) {
            return new PathSet(second);
        }

        return new PathSet(first, second);
    }

    private static int countContained(WrapPolygon outer, WrapPolygon inner) {
        int count = 0;
        for (int i = 0; i < inner.size(); ++i) {
            long pt = inner.pointAt(i).getPosition();
            if (outer.contains(pt)) {
                ++count;
            }
        }
        return count;
    }

    // ------------------------------------------------------------------
    // reduceToOne
    // ------------------------------------------------------------------

    private static WrapPolygon reduceToOne(PathSet pathSet) {
        pathSet.setAllClosed(true);
        ArrayList originalList = pathSet.copyPaths();

        // Each mergeAt shrinks the list by one, so i is always the last index; n paths take n
        // minus 1 joins and leave the result at position 0.
        for (int i = originalList.size() - 1; i > 0; --i) {
            mergeAt(originalList, i);
        }

        return (WrapPolygon)originalList.get(0);
    }

    private static void mergeAt(ArrayList list, int index) {
        ClosestPair closest = findClosest(list, index);
        WrapPolygon first = (WrapPolygon)list.get(closest.getFirstList());
        WrapPolygon second = (WrapPolygon)list.get(closest.getSecondList());
        joinPair(first, second, closest);
        // The partner sits below index, which is last, so removing index first leaves the
        // partner's position unchanged.
        list.remove(closest.getFirstList());
        list.remove(closest.getSecondList());
        list.add(0, first);
    }

    /**
     * Bridges first's closest vertex to second's: each side gets a new point taken just along an
     * edge at its vertex, forward on first and backward on second unless the bridge crosses, and
     * second's points are spliced into first after its vertex.
     */
    private static void joinPair(WrapPolygon first, WrapPolygon second, ClosestPair closest) {
        int endIndex = closest.getSecondIndex();
        int startIndex = closest.getFirstIndex();
        int prevFirst = neighborIndex(first, startIndex, false);
        int nextFirst = neighborIndex(first, startIndex, true);
        int prevSecond = neighborIndex(second, endIndex, false);
        int nextSecond = neighborIndex(second, endIndex, true);
        Segment mergedFirst = segmentAt(first, startIndex, nextFirst);
        Segment mergedSecond = segmentAt(second, endIndex, prevSecond);
        long activeFirst = endpointValue(mergedFirst);
        long activeSecond = endpointValue(mergedSecond);

        Segment connect = new Segment(first.pointAt(startIndex).getPosition(), second.pointAt(endIndex).getPosition());
        Segment safe = new Segment(activeFirst, activeSecond);
        boolean determiningNext = Segment.intersectSegments(connect, safe);

        // When the bridge would cross, take the points on the opposite neighbouring edges
        if (determiningNext) {
            Segment nextCheck = segmentAt(first, startIndex, prevFirst);
            Segment nextSec = segmentAt(second, endIndex, nextSecond);
            activeFirst = endpointValue(nextCheck);
            activeSecond = endpointValue(nextSec);
        }

        if (!PackedPointF.isEqual(activeFirst, 0L)) {
            // Each new point goes on its source edge: after first's vertex for the forward edge or
            // before it for the backward one, and likewise for second.
            first.insert(determiningNext ? startIndex : nextFirst, new IndexedValue(activeFirst));
        }
        if (!PackedPointF.isEqual(activeSecond, 0L)) {
            second.insert(determiningNext ? nextSecond : endIndex, new IndexedValue(activeSecond));
        }

        // Indices are recomputed after the insertions above.
        first.insertAll(neighborIndex(first, startIndex, true),
            second.pointsFrom(neighborIndex(second, endIndex, true)));
    }

    /**
     * Keeps the pair with the smallest vertex distance between the path at skipIndex and each
     * other path; on a tie the earliest list position stays, and firstList is always skipIndex.
     */
    private static ClosestPair findClosest(ArrayList list, int skipIndex) {
        ClosestPair closest = null;

        for (int i = 0; i < list.size(); ++i) {
            if (skipIndex == i) {
                continue;
            }
            ClosestPair candidate = new ClosestPair((WrapPolygon)list.get(skipIndex), (WrapPolygon)list.get(i), skipIndex, i);
            if (closest == null || candidate.getMinDistance() < closest.getMinDistance()) {
                closest = candidate;
            }
        }

        return closest;
    }

    // ------------------------------------------------------------------
    // insertSorted
    // ------------------------------------------------------------------

    private static void insertSorted(ArrayList items, FloatList distances, long start, long hit) {
        // Keeps items and distances parallel and ascending by distance from start, dropping a hit
        // at a distance already present; e.g. with [1.0, 3.0], a hit at 2.0 goes to position 1 and
        // one at 3.0 is skipped.
        float distance = CurveMath2.distance(start, hit);
        boolean done = false;

        for (int i = 0; i < distances.size(); ++i) {
            if (distance < distances.get(i)) {
                items.add(i, new IndexedValue(hit, 1));
                distances.insert(i, distance);
                done = true;
            }
            if (distance == distances.get(i)) {
                done = true;
            }
            if (done) {
                break;
            }
        }

        if (!done) {
            ListUtils.addAndGetIndex(items, new IndexedValue(hit, 1));
            distances.add(distance);
        }
    }

    // ------------------------------------------------------------------
    // mergeShapes (intersection)
    // ------------------------------------------------------------------

    private static WrapPolygon mergeShapes(WrapPolygon first, WrapPolygon second) {
        first.setClosed(true);
        second.setClosed(true);

        WrapPolygon copyFirst = first.copy();
        WrapPolygon copySecond = second.copy();
        boolean merged = mergeOverlaps(copyFirst, copySecond);

        return finishMerge(copyFirst, copySecond, merged, first, second);
    }

    private static WrapPolygon finishMerge(WrapPolygon copyFirst, WrapPolygon copySecond, boolean merged,
                                     WrapPolygon origFirst, WrapPolygon origSecond) {
        // A single containment result means one copy's vertices were found inside the other, and
        // that original is returned, e.g. copyFirst holding copySecond's points gives origSecond;
        // two separate paths give an empty polygon.
        if (!merged) {
            PathSet paths = unionSimple(copyFirst, copySecond);
            if (paths.size() == 1) {
                return (paths.getPath(0) == copyFirst) ? origSecond : origFirst;
            }
            return new WrapPolygon();
        } else {
            int[] startIndex = new int[1];
            boolean startingWithMain = pickFirst(copyFirst, copySecond, startIndex);
            // No state-1 point qualifies as a start in either copy.
            if (startIndex[0] == -1) {
                return new WrapPolygon();
            }
            WrapPolygon result = traverse(copyFirst, copySecond, startIndex[0], startingWithMain, true);
            copyFirst.normalize();
            copySecond.normalize();
            return result;
        }
    }

    /**
     * True means the index is in first; otherwise it comes from second and may be -1.
     */
    private static boolean pickFirst(WrapPolygon first, WrapPolygon second, int[] outIndex) {
        int idx = findStart(first, second);
        if (idx != -1) {
            outIndex[0] = idx;
            return true;
        }
        outIndex[0] = findStart(second, first);
        return false;
    }

    /**
     * Picks the first state-1 point whose next point also has state 1 or lies inside the other
     * polygon; a crossing followed by an outside vertex does not qualify.
     */
    private static int findStart(WrapPolygon first, WrapPolygon second) {
        int result = -1;
        for (int i = 0; i < first.size(); ++i) {
            if (first.pointAt(i).getState() == 1) {
                IndexedValue v = first.pointAt(first.wrapIndex(i + 1));
                if (v.getState() == 1 || second.contains(v.getPosition())) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }
}
