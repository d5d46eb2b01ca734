package com.zaldavan.style;

/**
 * A polygon vertex and the edge from it to the next vertex, as used by the scan-line fill in
 * PolygonTriangulator. The low end is the endpoint with the larger y.
 */
class HullVertex {
    /**
     * Fields start at zero or null; whoever builds the vertex fills them in.
     */
    HullVertex next;
    HullVertex prev;
    HullVertex chain;
    long outX;
    long outY;
    long lowX;
    long lowY;
    long highX;
    long highY;
    double slope;
    int direction;
    int index;
    int mark;
    int side;
}
