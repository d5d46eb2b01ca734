/*
 * A mutable holder of formatting values (index range, fill, visibility, enable and lock state,
 * scale factors and left and right borders), with one getter and setter per field and no checks on
 * what is set.
 */
package com.zaldavan.style;

/**
 * Used to contain formatting externally held by a part.
 */
class FormatSettings {
    private int endIndex;
    private int length;
    private int startIndex;
    private PreferredWidth fill;
    /**
     * A new instance reports visible and enabled but not locked; scale factors start at 0, and the
     * fill and border references stay null until set.
     */
    private boolean visible = true;
    private boolean enabled = true;
    private boolean locked = false;
    private double scaleX = 0;
    private double scaleY = 0;
    private Layout leftBorder;
    private Layout rightBorder;

    int getEndIndex() {
        return length;
    }

    void setEndIndex(int lm) {
        length = lm;
    }

    int getLength() {
        return startIndex;
    }

    void setLength(int lm) {
        startIndex = lm;
    }

    int getStartIndex() {
        return endIndex;
    }

    void setStartIndex(int rm) {
        endIndex = rm;
    }

    PreferredWidth getFill() {
        return fill;
    }

    void setFill(PreferredWidth p) {
        fill = p;
    }

    boolean isVisible() {
        return visible;
    }

    void setVisible(boolean v) {
        visible = v;
    }

    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean en) {
        enabled = en;
    }

    boolean isLocked() {
        return locked;
    }

    void setLocked(boolean isLocked) {
        locked = isLocked;
    }

    double getScaleX() {
        return scaleX;
    }

    void setScaleX(double scaleX) {
        this.scaleX = scaleX;
    }

    double getScaleY() {
        return scaleY;
    }

    void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }

    Layout getLeftBorder() {
        return leftBorder;
    }

    void setLeftBorder(Layout leftBorder) {
        this.leftBorder = leftBorder;
    }

    Layout getRightBorder() {
        return rightBorder;
    }

    void setRightBorder(Layout rightBorder) {
        this.rightBorder = rightBorder;
    }
}
