package com.zaldavan.style;

/**
 * The leading and trailing insets of a text box along its text direction, in points.
 */
class ContentSize {
    private final float first;
    private final float second;

    /**
     * Stored as given, unchecked; first is the leading inset, second the trailing.
     */
    ContentSize(float first, float second) {
        this.first = first;
        this.second = second;
    }

    float getFirst() {
        return first;
    }

    float getSecond() {
        return second;
    }
}
