/*
 * Holds either a name or a numeric kind, stored behind a signed int. A positive int means a string
 * of that length follows, a negative int means an int kind follows, and zero means neither.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.Checks;

class NameOrIndex {

    private int kind = 1;
    private String text;

    NameOrIndex(String text) {
        this.text = text;
    }

    NameOrIndex(BinaryReader bs, boolean unicode) throws Exception {
        int l = bs.readInt();
        if (l > 0) {
            text = unicode
                    ? PayloadIo.readTerminatedString(bs, l)
                    : OleEmbedder.readStringAt(bs, l);
        } else if (l < 0) {
            kind = bs.readInt();
        }
    }

    void write(BinaryWriter writer, boolean unicode) throws Exception {
        // Any kind other than the default 1 is written as -1 followed by the kind, taking
        // precedence over text. When hasText reports no text, 0 is written.
        if (kind != 1) {
            writer.writeInt(-1);
            writer.writeInt(kind);
        } else if (Checks.hasText(text)) {
            if (unicode) {
                PayloadIo.writeLengthPrefixedUnicode(text, writer);
            } else {
                OleEmbedder.writeOptionalString(writer, text);
            }
        } else {
            writer.writeInt(0);
        }
    }
}
