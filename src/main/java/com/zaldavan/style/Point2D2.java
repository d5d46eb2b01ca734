/*
 * Mutable pair of double coordinates whose hashCode combines the hashes of x and y.
 */
package com.zaldavan.style;

import imaging.Doubles;

class Point2D2 {
    private double x;
    private double y;

    @Override
    public int hashCode() {
	// Because of the XOR, swapping the coordinates gives the same hash; for example, (1, 2) and
	// (2, 1) collide.
	return 0 ^ Doubles.hash(getX()) ^ Doubles.hash(getY());
    }

    double getX() {
	return x;
    }

    void setX(double x) {
	this.x = x;
    }

    double getY() {
	return y;
    }

    void setY(double y) {
	this.y = y;
    }
}
