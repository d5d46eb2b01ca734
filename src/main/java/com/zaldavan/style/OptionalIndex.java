/*
 * Wraps an int that may be -1 or any larger value; smaller values throw.
 */
package com.zaldavan.style;

class OptionalIndex {
    OptionalIndex(int value) {
        if (value < -1) {
            throw new IllegalArgumentException("Unexpected value.");
        }

        this.value = value;
    }


    int getValue() {
        return value;
    }


    private int value;
}
