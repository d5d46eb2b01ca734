package com.zaldavan.style;

/**
 * The style definition a layout item is placed by: whether it is an inline definition, and its
 * default value (0 the plain definition, under which a shape may shift and break).
 */
class StyleDef {
    private boolean inline;
    /**
     * Starts at 0, so a new StyleDef is the plain, non-inline definition.
     */
    private int defaultValue;

    boolean isInline() {
        return inline;
    }

    void setInline(boolean inline) {
        this.inline = inline;
    }

    int getDefaultValue() {
        return defaultValue;
    }

    void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }
}
