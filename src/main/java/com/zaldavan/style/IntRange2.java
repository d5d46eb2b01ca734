/*
 * Half-open integer range: contains includes start and excludes end. For example, (3, 5) holds 3
 * and 4 and has length 2. The range is empty when start equals end.
 */
package com.zaldavan.style;

class IntRange2 {
    private int start;
    private int end;

    IntRange2() {
    }

    IntRange2(int start, int end) {
        this.start = start;
        this.end = end;
    }

    boolean contains(int value) {
        return value >= this.start && value < this.end;
    }

    boolean isEmpty() {
        return this.start == this.end;
    }

    int getStart() {
        return this.start;
    }

    int getEnd() {
        return this.end;
    }

    void setEnd(int end) {
        this.end = end;
    }

    int length() {
        return this.end - this.start;
    }
}
