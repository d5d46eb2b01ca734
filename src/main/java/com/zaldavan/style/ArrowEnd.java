package com.zaldavan.style;

import imaging.Pen;

/**
 * One end (head or tail) of a line: the arrow type, and its width and length (ArrowLength codes,
 * medium by default). Each end puts its arrow on the pen itself.
 */
abstract class ArrowEnd {
    private int type;
    /**
     * Width and length start at medium; the type starts at 0.
     */
    private int width = ArrowLength.MEDIUM;
    private int length = ArrowLength.MEDIUM;

    /**
     * Each end sets its own arrow on the pen.
     */
    abstract void apply(Pen pen);

    int getType() {
        return type;
    }

    void setType(int type) {
        this.type = type;
    }

    int getWidth() {
        return width;
    }

    void setWidth(int width) {
        this.width = width;
    }

    int getLength() {
        return length;
    }

    void setLength(int length) {
        this.length = length;
    }
}
