package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ByteCodec;
import imaging.Part;

/**
 * Writes one XML part of a WordprocessingML package.
 */
class DmlWriter extends XmlWriter {

    private Part part;
    private boolean compatibilityMode;
    private int compliance;

    DmlWriter(Part part, boolean compatibilityMode, int compliance) throws Exception {
        super(part.getStream(), ByteCodec.getUtf8(), false, false);
        this.part = part;
        this.compatibilityMode = compatibilityMode;
        this.compliance = compliance;
    }

    Part getPart() {
        return part;
    }

    boolean isCompatibilityMode() {
        return compatibilityMode;
    }

    int getCompliance() {
        return compliance;
    }

    /** Starts the XML document and opens its root element; namespaces are written by the caller. */
    void startDocument(String rootName) {
        writeDeclaration();
        writeStartElement(rootName);
    }

    /** An element holding only text: ("cdr:x", "0.5") gives <cdr:x>0.5</cdr:x>. */
    void writeTextElement(String name, String text) {
        writeStartElement(name);
        writeText(text);
        writeEndElement();
    }

    String formatColor(ArgbColor color) {
        return BorderTypeMapper.colorToString(color);
    }
}
