package com.zaldavan.style;

import imaging.Bounds;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.PointList;
import java.util.ArrayList;

/**
 * A polygon of IndexedValue vertices (packed point plus crossing state) that tight wrapping
 * traces, merges and simplifies. Indexes wrap around, so the last vertex joins the first.
 */
class WrapPolygon {

    private ArrayList points = new ArrayList();
    /**
     * False unless set or built from a Bounds. contains ignores it and always joins the last
     * vertex to the first.
     */
    private boolean closed;

    WrapPolygon() {
    }

    WrapPolygon(long[] points) {
        for (int i = 0; i < points.length; i++) {
            addPoint(points[i]);
        }
    }

    /**
     * The rectangle's corners clockwise from the top-left.
     */
    WrapPolygon(Bounds bounds) {
        this(new long[] {
            PackedPointF.pack(bounds.getX(), bounds.getY()),
            PackedPointF.pack(bounds.getRight(), bounds.getY()),
            PackedPointF.pack(bounds.getRight(), bounds.getBottom()),
            PackedPointF.pack(bounds.getX(), bounds.getBottom()) });
        closed = true;
    }

    int size() { return points.size(); }

    IndexedValue pointAt(int index) { return (IndexedValue)points.get(index); }

    void setPoint(int index, IndexedValue point) { points.set(index, point); }

    void add(IndexedValue point) { points.add(point); }

    void addPoint(long position) { points.add(new IndexedValue(position)); }

    void addPoints(PointList positions) {
        for (int i = 0; i < positions.size(); i++) {
            addPoint(positions.get(i));
        }
    }

    void insert(int index, IndexedValue point) { points.add(index, point); }

    void insertAll(int index, ArrayList list) { points.addAll(index, list); }

    void removeAt(int index) { points.remove(index); }

    int indexOf(IndexedValue point) { return points.indexOf(point); }

    boolean isClosed() { return closed; }

    void setClosed(boolean closed) { this.closed = closed; }

    /**
     * The index taken modulo the vertex count, so size() wraps to 0 and -1 to the last vertex.
     */
    int wrapIndex(int index) {
        int n = points.size();
        // Java's % keeps the dividend's sign, so -1 % 5 is -1, and adding n gives 4. An empty
        // polygon throws ArithmeticException.
        return ((index % n) + n) % n;
    }

    /**
     * Every vertex once, starting at start and wrapping around.
     */
    ArrayList pointsFrom(int start) {
        ArrayList result = new ArrayList(points.size());
        for (int i = 0; i < points.size(); i++) {
            // The result holds the same vertex objects, not copies, so changing their states
            // changes this polygon.
            result.add(points.get(wrapIndex(start + i)));
        }
        return result;
    }

    boolean hasState(int state) {
        for (int i = 0; i < points.size(); i++) {
            if (pointAt(i).getState() == state) {
                return true;
            }
        }
        return false;
    }

    /** The leftmost vertex; the lower y wins a tie on x. */
    int minIndex() { return extremeIndex(true, false); }

    /** The rightmost vertex; the higher y wins a tie on x. */
    int maxIndex() { return extremeIndex(true, true); }

    /** The topmost vertex; the lower x wins a tie on y. */
    int firstIndex() { return extremeIndex(false, false); }

    /** The bottommost vertex; the higher x wins a tie on y. */
    int lastIndex() { return extremeIndex(false, true); }

    private int extremeIndex(boolean byX, boolean largest) {
        // Stays -1 for an empty polygon.
        int best = -1;
        float bestMain = 0;
        float bestOther = 0;
        for (int i = 0; i < points.size(); i++) {
            long p = pointAt(i).getPosition();
            float main = byX ? PackedPointF.getX(p) : PackedPointF.getY(p);
            float other = byX ? PackedPointF.getY(p) : PackedPointF.getX(p);
            if (largest) {
                // Negating both coordinates turns the largest search into the smallest one and
                // flips the tie-break with it.
                main = -main;
                other = -other;
            }
            if (best == -1 || main < bestMain || (main == bestMain && other < bestOther)) {
                best = i;
                bestMain = main;
                bestOther = other;
            }
        }
        return best;
    }

    /**
     * Even-odd test of a horizontal ray from the point against every edge.
     */
    boolean contains(long point) {
        float x = PackedPointF.getX(point);
        float y = PackedPointF.getY(point);
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            long a = pointAt(i).getPosition();
            long b = pointAt(j).getPosition();
            float ax = PackedPointF.getX(a), ay = PackedPointF.getY(a);
            float bx = PackedPointF.getX(b), by = PackedPointF.getY(b);
            // A horizontal edge fails the first test, so its zero height is never divided by.
            if ((ay > y) != (by > y) && x < (bx - ax) * (y - ay) / (by - ay) + ax) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * Clears every crossing state and drops vertices equal to the one before them (the last
     * compared with the first), as left behind by merging.
     */
    void normalize() {
        // Walks backwards so removals never shift unvisited vertices, and always keeps at least
        // one vertex.
        for (int i = points.size() - 1; i >= 0 && points.size() > 1; i--) {
            int previous = i == 0 ? points.size() - 1 : i - 1;
            // For example, [A, B, A] loses its first A, which equals the last, leaving [B, A].
            if (PackedPointF.isEqual(pointAt(i).getPosition(), pointAt(previous).getPosition())) {
                points.remove(i);
            }
        }
        for (int i = 0; i < points.size(); i++) {
            pointAt(i).setState(0);
        }
    }

    void transform(Matrix matrix) {
        for (int i = 0; i < points.size(); i++) {
            // Moves the vertex objects in place, including any held by lists from pointsFrom.
            pointAt(i).setPosition(matrix.transform(pointAt(i).getPosition()));
        }
    }

    /**
     * A deep copy: the vertices are new IndexedValues, so changing one polygon's states leaves the
     * other alone.
     */
    WrapPolygon copy() {
        WrapPolygon copy = new WrapPolygon();
        copy.closed = closed;
        for (int i = 0; i < points.size(); i++) {
            copy.add(new IndexedValue(pointAt(i).getPosition(), pointAt(i).getState()));
        }
        return copy;
    }

    long[] getPoints() {
        long[] result = new long[points.size()];
        for (int i = 0; i < result.length; i++) {
            // Returns positions only; the crossing states are dropped.
            result[i] = pointAt(i).getPosition();
        }
        return result;
    }
}
