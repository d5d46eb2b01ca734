package com.zaldavan.style;

/**
 * The HTML element writer that tag handlers and the form field writer write through.
 */
interface Context2 {
    /** Starts the document with its root element. */
    void startDocument(String name);

    void startElement(String name);

    /** Starts an element; with flag set, the non-block elements inside it are written inline. */
    void startElement(String name, boolean flag);

    /**
     * Opens a conditional comment around the elements that follow; endConditionalComment closes
     * it.
     */
    void startConditionalComment(String condition) throws Exception;

    void endConditionalComment() throws Exception;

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
        // The start tag is closed before ending the element; this order is what gives the element
        // its own end tag even when it has no content.
        closeStartTag();
        endElement();
    }
}
