package com.zaldavan.style;

import imaging.ObjectAttributes;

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

    /**
     * The metafile rendering state the exporters' image renderers read (ImageRenderer,
     * MetafileRenderer): the value is the rendering state, the left margin the EMF+ mode.
     */
    ObjectAttributes toExportSettings() {
        ObjectAttributes result = new ObjectAttributes();
        result.setState(value);
        result.setMode(leftMargin);
        return result;
    }
}
