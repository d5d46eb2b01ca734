/*
 * Holds a tagged value: kind 0 means unset, 1 a color, 2 a font name, and any other nonzero kind
 * counts as other. The value setters switch the kind only when they receive a usable value.
 */
package com.zaldavan.style;

import imaging.Checks;

class ValueSource {
    /**
     * Kind changes through setKind and the two value setters. Setting one value does not clear the
     * other field, so a stale color or font name can remain behind a different kind.
     */
    private int kind = 0;
    private ShapeData colorValue;
    private String fontName;
    private int scale = 1;

    public boolean isSet() {
        return kind != 0;
    }

    public boolean isColor() {
        return kind == 1;
    }

    public boolean isFontName() {
        return kind == 2;
    }

    public boolean isOther() {
        return isSet() && !isColor() && !isFontName();
    }

    public int getKind() {
        return kind;
    }

    /**
     * Sets any tag directly and leaves both stored values as they are.
     */
    public void setKind(int kind) {
        this.kind = kind;
    }

    public ShapeData getColorValue() {
        return colorValue;
    }

    /**
     * Sets the value if not null.
     *
     * @param value the value to set
     */
    public void setColorValue(ShapeData value) {
        // A null color is ignored, leaving both the kind and the previous color unchanged.
        if (value == null) {
            return;
        }
        this.colorValue = value;
        this.kind = 1;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        // A name without text is ignored in the same way; a real name switches the kind to 2.
        if (!Checks.hasText(fontName)) {
            return;
        }
        this.fontName = fontName;
        this.kind = 2;
    }

    public int getScale() {
        return scale;
    }

    /**
     * Defaults to 1 and is independent of the kind.
     */
    public void setScale(int scale) {
        this.scale = scale;
    }
}
