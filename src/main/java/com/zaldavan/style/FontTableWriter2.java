package com.zaldavan.style;

import imaging.ByteCodec;
import imaging.Checks;

import imaging.ByteCodec;
import imaging.CodePages;
import imaging.FontHelper;

class FontTableWriter2 {
    static void writeFontTable(RtfWriterContext context) throws Exception {
        RtfTokenWriter tokenWriter = context.getTokenWriter();
        tokenWriter.doubleLineBreak();
        // Names written below use code page 1252.
        tokenWriter.setCharset(ByteCodec.fromCodePage(1252));
        tokenWriter.openGroupWithWord("\\fonttbl");
        FontLookup fontLookup = context.getDocument().getFontLookup();

        for (int i = 0; i < fontLookup.size(); ++i) {
            tokenWriter.lineBreak();
            tokenWriter.writeOpenBrace();
            FontFace font = fontLookup.getFont(i);
            tokenWriter.writeControlWithValue("\\f", i);
            writeFontFamily(tokenWriter, font);
            // The charset is written as 0 unless it maps to code page 932 or the name has
            // characters outside printable ASCII; only then is the stored charset kept.
            int charset = 0;
            if (CodePages.lookupCodePage(font.getAlignment(), 1252) == 932 || !isPrintableAscii(font.getName())) {
                charset = font.getAlignment();
            }

            tokenWriter.writeControlWithValue("\\fcharset",
                    font.getAlignment() != 2 && !FontHelper.isSymbolFont(font.getName()) ? charset : 2);
            writePitch(tokenWriter, font);
            writePanose(tokenWriter, font);
            String name = font.getName();
            String altName = font.getAlternates();
            // If the name needs non-ASCII characters but the alternate is plain ASCII, the two are
            // swapped, so the main name is ASCII and the original name goes into the alternate
            // group.
            if (!isPrintableAscii(font.getName()) && Checks.hasText(font.getAlternates()) && isPrintableAscii(font.getAlternates())) {
                name = font.getAlternates();
                altName = font.getName();
            }

            if (Checks.hasText(altName)) {
                tokenWriter.writeGroupText("\\*\\falt", altName);
            }

            tokenWriter.writeEscaped(name);
            tokenWriter.writeSemicolon();
            tokenWriter.writeCloseBrace();
        }

        tokenWriter.endGroup();
        tokenWriter.lineBreak();
    }

    private static boolean isPrintableAscii(String s) {
        for (int i = 0; i < s.length(); ++i) {
            // Characters from space up to 0x7F pass; control characters and anything from 0x80 up
            // fail. An empty string returns true.
            if (' ' > s.charAt(i) || s.charAt(i) >= '\u0080') {
                return false;
            }
        }

        return true;
    }

    private static void writeFontFamily(RtfTokenWriter tokenWriter, FontFace font) throws Exception {
        // Values 1 to 5 follow the reader's keyword order; 0 and any other value write the nil
        // family.
        switch (font.getSize()) {
            case 1:
                tokenWriter.writeControlWord("\\froman");
                break;
            case 2:
                tokenWriter.writeControlWord("\\fswiss");
                break;
            case 3:
                tokenWriter.writeControlWord("\\fmodern");
                break;
            case 4:
                tokenWriter.writeControlWord("\\fscript");
                break;
            case 5:
                tokenWriter.writeControlWord("\\fdecor");
                break;
            default:
                tokenWriter.writeControlWord("\\fnil");
        }

    }

    private static void writePitch(RtfTokenWriter tokenWriter, FontFace font) throws Exception {
        // Only pitch values 1 and 2 are written; any other value writes nothing.
        switch (font.getWeight()) {
            case 1:
                tokenWriter.writeControlWord("\\fprq1");
                break;
            case 2:
                tokenWriter.writeControlWord("\\fprq2");
                break;
            default:
        }
    }

    private static void writePanose(RtfTokenWriter tokenWriter, FontFace font) throws Exception {
        if (font.getPanose() != null) {
            tokenWriter.openGroupWithWord("\\*\\panose");
            tokenWriter.writeBytes(font.getPanose());
            tokenWriter.endGroup();
        }

    }
}
