/*
 * Holds a scale value under the fixed type code 3, and its hash combines that code with the
 * scale's hash.
 */
package com.zaldavan.style;

import imaging.Doubles;

class ScaleSpec extends ScaleBase {
    private double scale;

    @Override
    public int hashCode() {
        return getType() ^ Doubles.hash(getScale());
    }

    @Override
    int getType() {
        return 3;
    }

    double getScale() {
        return this.scale;
    }

    void setScale(double scale) {
        this.scale = scale;
    }
}
