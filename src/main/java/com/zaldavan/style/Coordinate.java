/*
 * Holds one integer coordinate value and a flag marking it as relative; both are fixed once the
 * object is built.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

import imaging.StringUtils2;

class Coordinate {
    private boolean relative;
    private int value;

    Coordinate() {
        this(0, false);
    }

    Coordinate(int value) {
        this(value, false);
    }

    Coordinate(int value, boolean relative) {
        this.value = value;
        this.relative = relative;
    }

    boolean isRelative() {
        return this.relative;
    }

    int getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        // An absolute 5 prints as "5" and a relative 5 as "@5".
        return StringUtils2.format("{0}{1}", new Object[]{isRelative() ? "@" : "", getValue()});
    }
}
