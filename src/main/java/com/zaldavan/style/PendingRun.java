package com.zaldavan.style;

/**
 * A run of hidden vertices that PathSimplifier collapses: the side it lies on, the index it
 * starts after, its first and last points, how many points it has, and the points before and
 * after it.
 */
class PendingRun {
    private boolean open;
    /**
     * The vertex the run starts after, not the run's own first vertex.
     */
    private int index;
    private int count;
    /**
     * before and after lie outside the run; first and last are its own end points.
     */
    private long before;
    private long first;
    private long last;
    private long after;

    boolean isOpen() { return open; }
    void setOpen(boolean open) { this.open = open; }

    int getIndex() { return index; }
    void setIndex(int index) { this.index = index; }

    int getCount() { return count; }
    void setCount(int count) { this.count = count; }

    long getBefore() { return before; }
    void setBefore(long before) { this.before = before; }

    long getFirst() { return first; }
    void setFirst(long first) { this.first = first; }

    long getLast() { return last; }
    void setLast(long last) { this.last = last; }

    long getAfter() { return after; }
    void setAfter(long after) { this.after = after; }
}
