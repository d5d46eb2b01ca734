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
    /**
     * Null until setExportSettings is called.
     */
    private ObjectAttributes exportSettings;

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
     * The metafile rendering state the fixed-page exporters' image renderers read (SaveOptions3 hands it to
     * ExportOptions.setSettings): null until set, and ExportOptions then falls back to a new ObjectAttributes.
     */
    ObjectAttributes toExportSettings() {
        return exportSettings;
    }

    void setExportSettings(ObjectAttributes value) {
        this.exportSettings = value;
    }

    /**
     * A copy of these settings for one export, so later changes made through the save options do not reach an
     * export already set up.
     */
    public MarginSettings toInternal() {
        // A fresh object, so later calls to setValue or setLeftMargin on this one do not reach the
        // copy.
        MarginSettings copy = new MarginSettings();
        copy.value = value;
        copy.leftMargin = leftMargin;
        // This is the same ObjectAttributes object, not a copy, so a change made inside it reaches
        // both.
        copy.exportSettings = exportSettings;
        return copy;
    }

    public MarginSettings toInternalSettings() {
        return toInternal();
    }
}
