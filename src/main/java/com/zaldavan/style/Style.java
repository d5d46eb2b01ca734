/*
 * Groups font settings for one style: a symbol character, a visibility flag, a font name, an
 * alternate name, a charset code, a hint string, and two owned lists, one of language settings and
 * one of binary options. The string and list setters reject null, so the getters never return
 * null. copy first clones the fields, then gives the clone its own lists filled with copies of
 * each entry, so changing one style's lists or entries leaves the other unchanged. The byte arrays
 * inside binary options stay shared, because BinaryOption.copy keeps the same data array.
 */
package com.zaldavan.style;

import imaging.Checks;

/**
 * Represents style property group.
 */
public class Style implements Cloneable {

    private char symbol;

    /**
     * Backs isVisible and setVisible; it is false after construction, so isVisible returns false
     * until setVisible(true) is called.
     */
    private boolean enabled;

    private String name;

    private String altName;

    private int charset;

    /**
     * Backs getHint and setHint; it starts as an empty string rather than null.
     */
    private String track;

    private LanguageSettingsList languages;

    private BinaryOptionList binaries;

    public Style() {
        enabled = false;
        name = "";
        altName = "";
        charset = 7;
        track = "";
        languages = new LanguageSettingsList();
        binaries = new BinaryOptionList();
    }

    public Style copy() {
        Style style = (Style) cloneObject();

        // Replaces the list reference that clone copied from the source; without this step both
        // styles would share one list.
        style.languages = new LanguageSettingsList();
        for (HeaderEntry setting : languages) {
            style.languages.add(setting.copy());
        }

        style.binaries = new BinaryOptionList();
        for (BinaryOption option : binaries) {
            style.binaries.add(option.copy());
        }

        return style;
    }

    public char getSymbol() {
        return symbol;
    }

    public void setSymbol(char value) {
        symbol = value;
    }

    public boolean isVisible() {
        return enabled;
    }

    public void setVisible(boolean value) {
        enabled = value;
    }

    public String getFontName() {
        return name;
    }

    public void setFontName(String value) {
        Checks.checkNotNull((Object) value, "value");
        name = value;
    }

    public String getAltName() {
        return altName;
    }

    public void setAltName(String value) {
        Checks.checkNotNull((Object) value, "value");
        altName = value;
    }

    public int getCharset() {
        return charset;
    }

    public void setCharset(int value) {
        charset = value;
    }

    public String getHint() {
        return track;
    }

    public void setHint(String value) {
        Checks.checkNotNull((Object) value, "value");
        track = value;
    }

    public LanguageSettingsList getLanguages() {
        return languages;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up in this
     * style.
     */
    public void setLanguages(LanguageSettingsList value) {
        Checks.checkNotNull(value, "value");
        languages = value;
    }

    public BinaryOptionList getBinaries() {
        return binaries;
    }

    public void setBinaries(BinaryOptionList value) {
        Checks.checkNotNull(value, "value");
        binaries = value;
    }

    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

}
