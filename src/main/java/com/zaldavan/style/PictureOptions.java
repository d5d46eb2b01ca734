package com.zaldavan.style;

/**
 * How a picture fill is laid on a 3-D chart element (c:pictureOptions): the faces it goes on, the
 * picture format code (stretch, stack or stack-and-scale) and the stack unit.
 */
class PictureOptions {
    /**
     * All three face flags start false, so a new instance puts the picture on no face.
     */
    private boolean applyToEnd;
    private boolean applyToFront;
    private boolean applyToSides;
    private int pictureFormat;
    /**
     * Starts at 0; format and stack unit are stored as given, without any check.
     */
    private double pictureStackUnit;

    boolean isApplyToEnd() {
        return applyToEnd;
    }

    void setApplyToEnd(boolean value) {
        applyToEnd = value;
    }

    boolean isApplyToFront() {
        return applyToFront;
    }

    void setApplyToFront(boolean value) {
        applyToFront = value;
    }

    boolean isApplyToSides() {
        return applyToSides;
    }

    void setApplyToSides(boolean value) {
        applyToSides = value;
    }

    int getPictureFormat() {
        return pictureFormat;
    }

    void setPictureFormat(int value) {
        pictureFormat = value;
    }

    double getPictureStackUnit() {
        return pictureStackUnit;
    }

    void setPictureStackUnit(double value) {
        pictureStackUnit = value;
    }
}
