/*
 * Holds two independent boolean flags, each with a plain getter and setter; both start false and
 * nothing links them.
 */
package com.zaldavan.style;

class BoolPair {
    private boolean first;
    private boolean second;

    boolean getFirst() {
        return first;
    }

    void setFirst(boolean first) {
        this.first = first;
    }

    boolean getSecond() {
        return second;
    }

    void setSecond(boolean second) {
        this.second = second;
    }
}
