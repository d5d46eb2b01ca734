package com.zaldavan.style;

/**
 * The rendering settings that the fixed-page save options carry in one object: a mode value and
 * a left margin. The save options' own deprecated accessors read and write them here, so both
 * always agree.
 */
public class MarginSettings {
    private int value;
    private int leftMargin;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int value) {
        this.leftMargin = value;
    }
}
