package com.zaldavan.style;

/**
 * The text frame of a shape anchor (AnchorRecord), in the record's left, top, right, bottom
 * coordinates.
 */
class AnchorBounds {
    final int left;
    final int top;
    final int right;
    final int bottom;

    AnchorBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
