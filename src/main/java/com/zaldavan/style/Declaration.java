package com.zaldavan.style;

/**
 * A parsed CSS declaration: the property token, its value tokens and the !important flag.
 */
class Declaration {
    private CssToken property;
    private SelectorTokens value;
    private boolean important;

    Declaration(CssToken property, SelectorTokens value, boolean important) {
        this.property = property;
        this.value = value;
        // The fields are set only here, so a parsed declaration never changes afterwards.
        this.important = important;
    }

    CssToken getProperty() {
        return property;
    }

    SelectorTokens getValue() {
        return value;
    }

    boolean isImportant() {
        return important;
    }
}
