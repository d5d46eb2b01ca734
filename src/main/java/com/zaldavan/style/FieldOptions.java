package com.zaldavan.style;

/**
 * How the fields of a document are updated. Both options start false: field results are rebuilt
 * on update, and legacy-only fields (such as the deprecated choice field) are reported invalid.
 */
public class FieldOptions {
    private boolean legacyMode;
    private boolean updateLocked;

    FieldOptions() {
    }

    public boolean isLegacyMode() {
        return legacyMode;
    }

    public void setLegacyMode(boolean value) {
        legacyMode = value;
    }

    /**
     * When true, updating a field keeps the runs of its result and only drops their attribute
     * 130, instead of rebuilding the result range.
     */
    public boolean isUpdateLocked() {
        return updateLocked;
    }

    public void setUpdateLocked(boolean value) {
        updateLocked = value;
    }
}
