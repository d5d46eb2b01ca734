/*
 * Transform step that canonicalizes XML input using the Canonical XML 1.0 algorithm named by its
 * URI. It writes itself out as a Transform element carrying that URI, and it reads no parameters.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.XmlCanonicalizer;
import imaging.XmlStreamReader;
import imaging.XmlTextWriter;

class C14nTransform extends Transform2 {
    @Override
    protected void readParameters(XmlStreamReader reader) {
    }

    @Override
    ByteBuffer2 applyTransform(ByteSink input) throws Exception {
        // Rewinds the input so that canonicalization starts at its first byte.
        input.setPosition(0L);
        XmlCanonicalizer canonicalizer = new XmlCanonicalizer();
        canonicalizer.canonicalize(input);
        return (ByteBuffer2)canonicalizer.openStream(ByteBuffer2.class);
    }

    @Override
    void writeTransform(XmlTextWriter writer) {
        writer.startElement("Transform");
        writer.writeAttribute("Algorithm", "http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
        writer.endElement("Transform");
    }
}
