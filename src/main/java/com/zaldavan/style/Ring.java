package com.zaldavan.style;

/**
 * One vertex of a closed polygon, linked both ways: next and prev go round the ring, so the last
 * vertex's next is the first.
 */
class Ring
{
    LongPoint point;

    /**
     * In a closed ring next and prev are never null. With one vertex, both point to that vertex.
     */
    Ring next;

    Ring prev;
}
