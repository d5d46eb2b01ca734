package com.zaldavan.style;

/**
 * A pair of spacings, horizontal and vertical, as StyleState2 keeps and clamps them.
 */
class Layout {
    private double horizontal;
    private double vertical;

    double getHorizontal() {
        return this.horizontal;
    }

    void setHorizontal(double horizontal) {
        this.horizontal = horizontal;
    }

    double getVertical() {
        return this.vertical;
    }

    void setVertical(double vertical) {
        this.vertical = vertical;
    }

    /**
     * An independent copy: changing it leaves this one as it was. No clamping happens here;
     * StyleState2 does it.
     */
    Layout copy() {
        Layout copy = new Layout();
        copy.horizontal = this.horizontal;
        copy.vertical = this.vertical;
        return copy;
    }
}
