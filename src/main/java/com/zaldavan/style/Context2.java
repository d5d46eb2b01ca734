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

    void endElement();

    void endElement(String name);
}
