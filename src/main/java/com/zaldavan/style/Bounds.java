/*
 * Groups four Coordinate fields, for a start, an end and two control points.
 */
package com.zaldavan.style;

class Bounds {
    Coordinate start = new Coordinate();
    Coordinate end = new Coordinate();
    Coordinate control1 = new Coordinate();
    Coordinate control2 = new Coordinate();
}
