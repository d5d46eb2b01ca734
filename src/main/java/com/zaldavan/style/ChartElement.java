package com.zaldavan.style;

/**
 * A surface of a 3-D chart (c:floor, c:sideWall or c:backWall): its thickness, its shape
 * properties and how a picture fill is laid on it.
 */
class ChartElement {
    private final ShapeStyle style = new ShapeStyle();
    /**
     * Zero until set.
     */
    private int value;
    /**
     * Null until set, which means the surface has no picture options.
     */
    private PictureOptions pictureOptions;

    /** The shape properties (c:spPr); written only when not empty. */
    ShapeStyle getStyle() {
        return style;
    }

    /** The thickness (c:thickness), as a percentage. */
    int getValue() {
        return value;
    }

    void setValue(int value) {
        this.value = value;
    }

    /** The picture options (c:pictureOptions), or null. */
    PictureOptions getPictureOptions() {
        return pictureOptions;
    }

    void setPictureOptions(PictureOptions value) {
        pictureOptions = value;
    }
}
