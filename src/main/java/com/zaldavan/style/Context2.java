package com.zaldavan.style;

/**
 * The HTML element writer that tag handlers and the form field writer write through.
 */
interface Context2 {
    void startElement(String name);

    void attribute(String name, String value);

    void attributeInt(String name, int value);

    void writeAttribute(String name, String value);

    void writeText(String text);

    /** Escaped text. */
    void writeCharacters(String text);

    void closeStartTag();

    void endElement();

    void endElement(String name);

    /**
     * Ends the element with an end tag even where it is empty, as option and select need.
     */
    default void writeFullEndElement() {
        closeStartTag();
        endElement();
    }
}
