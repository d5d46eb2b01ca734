package com.zaldavan.style;

/**
 * The text flow of a cell or section, in the codes they store it with (cell text flow, section
 * key 2440): 0 horizontal; 1, 3 and 5 run the lines vertically, 3 from the bottom up.
 */
final class TextFlow {
    private final int direction;

    TextFlow(int direction) {
        this.direction = direction;
    }

    int getDirection() {
        return direction;
    }

    boolean isVertical() {
        // 0, 2, 4 and any other code count as horizontal.
        return direction == 1 || direction == 3 || direction == 5;
    }
}
