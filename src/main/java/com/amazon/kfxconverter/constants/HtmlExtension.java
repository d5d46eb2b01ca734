package com.amazon.kfxconverter.constants;

/**
 * The file extensions of HTML documents.
 */
public enum HtmlExtension {
    /**
     * Values are lower case and have no leading dot.
     */
    HTML("html"),
    HTM("htm"),
    XHTML("xhtml"),
    XHT("xht");

    private final String value;

    HtmlExtension(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
