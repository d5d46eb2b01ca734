/*
 * Mutable pair of double coordinates; the default constructor leaves both at zero.
 */
package com.zaldavan.style;

final class Vec2 {
    public double x;
    public double y;

    public Vec2() {
    }

    public Vec2(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
