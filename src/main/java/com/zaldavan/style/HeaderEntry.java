/*
 * Holds one language setting: a non-negative language id, a bidi flag, a locale id, a language
 * string and a script string that are never null, and a version number. copy duplicates it through
 * Object.clone. Every field is a primitive or an immutable String, so the copy shares no mutable
 * state with the source.
 */
package com.zaldavan.style;

import imaging.Checks;

/**
 * Represents style language setting entry.
 */
public class HeaderEntry implements Cloneable {

    /**
     * Starts at 0, the lowest value isValidId accepts.
     */
    private int id = 0;

    private boolean bidi = false;

    private int dateId = 1033;

    private String language = "";

    private String script = "";

    /**
     * Starts at 1, and LanguageSettingsList.normalize skips entries whose version is 1, so it does
     * not place fresh entries by their language.
     */
    private int version = 1;

    public HeaderEntry() {
    }

    public HeaderEntry copy() {
        return (HeaderEntry) cloneObject();
    }

    public int getLanguageId() {
        return id;
    }

    public void setLanguageId(int value) {
        // Negative ids throw here, while trySetLanguageId ignores them and keeps the old id; for
        // example, -5 leaves the id at 0 on a new entry.
        if (!isValidId(value)) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        id = value;
    }

    void trySetLanguageId(int value) {
        if (isValidId(value)) {
            id = value;
        }
    }

    private static boolean isValidId(int value) {
        return value >= 0;
    }

    boolean isBidi() {
        return bidi;
    }

    void setBidi(boolean value) {
        bidi = value;
    }

    int getLocaleId() {
        return dateId;
    }

    void setLocaleId(int value) {
        dateId = value;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String value) {
        Checks.checkNotNull((Object) value, "value");
        language = value;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String value) {
        Checks.checkNotNull((Object) value, "value");
        script = value;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int value) {
        version = value;
    }

    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

}
