/*
 * Declares a writer that opens objects, optionally with a MathProps set, writes MathProps
 * elements, flushes buffered output and exposes its output reader.
 */
package com.zaldavan.style;

interface ContentWriter2 {
    void beginObject(StyleProperties2 object);
    void beginObjectWith(StyleProperties2 object, MathProps props);
    void endAll();
    MathProps getCurrent();

    void flushBuffer() throws Exception;
    void writeElement(MathProps element) throws Exception;

    XmlReader getOutput();
}
