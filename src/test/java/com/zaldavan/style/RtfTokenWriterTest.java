package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import imaging.ByteBuffer2;
import imaging.ByteCodec;

import org.junit.jupiter.api.Test;

class RtfTokenWriterTest {

    private final StringBuilder out = new StringBuilder();

    private final RtfTokenWriter writer = new RtfTokenWriter(new RtfWriter() {
        void writeRaw(ByteBuffer2 buf) {
        }

        void writeChar(char ch) {
            out.append(ch);
        }

        void writeText(String value) {
            out.append(value);
        }

        void flush() {
        }
    }, false);

    @Test
    void writesControlWordsGroupsAndEscapedText() throws Exception {
        writer.writeOpenBrace();
        writer.writeControlWord("\\rtf1");
        writer.writeControl("\\ansicpg", 1252);
        writer.writeEscaped("a{b}\\c\td\u00e9");
        writer.writeControl("\\b", false);
        writer.writeControl("\\i", true);
        writer.writeText("x");
        writer.writeGroupText("\\title", "T{1}");
        writer.writeGroupText("\\subject", "");
        writer.writeCloseBrace();
        writer.flush();
        assertEquals("{\\rtf1\\ansicpg1252 a\\{b\\}\\\\c\\tab d\\'e9\\i x{\\title T\\{1\\}}}", out.toString());
    }

    @Test
    void writesAValueOnlyWhenItDiffersAndTogglesOffWithZero() throws Exception {
        writer.writeControlIfDiff("\\fs", 24, 24);
        writer.writeControlIfDiff("\\fs", 20, 24);
        writer.writeControl("\\li", -120, 0);
        writer.writeToggle("\\b", false);
        writer.flush();
        assertEquals("\\fs20\\li-120\\b0", out.toString());
    }

    @Test
    void writesAccentedTextInTheWriterCodePage() throws Exception {
        writer.setCharset(ByteCodec.fromCodePage(1257));
        writer.writeEscaped("\u00f8");
        writer.flush();
        assertEquals("\\'b8", out.toString());
    }
}
