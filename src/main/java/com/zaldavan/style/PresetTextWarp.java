package com.zaldavan.style;

/**
 * The preset text warp (a:prstTxWarp) of a text body: its preset shape type and the geometry that
 * holds its adjust values (a:avLst). Preset type 0 means no warp.
 */
class PresetTextWarp {
    /**
     * Stays 0, no warp, until setPreset is called.
     */
    private int presetType;
    private ValueResolver3 geometry = new ValueResolver3();

    int getPresetType() {
        return presetType;
    }

    void setPreset(int value) {
        presetType = value;
    }

    ValueResolver3 getGeometry() {
        return geometry;
    }

    PresetTextWarp copy() {
        PresetTextWarp copy = new PresetTextWarp();
        copy.presetType = presetType;
        // The copy gets its own geometry from geometry.copy() rather than sharing this instance.
        copy.geometry = geometry.copy();
        return copy;
    }
}
