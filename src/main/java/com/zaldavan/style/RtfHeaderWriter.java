/*
 * Writes the opening of an RTF document: fixed header words, default font indexes taken from the
 * default run properties, the font, color and file tables, then the stylesheet and list tables,
 * and finally the user, revision and rsid tables. The stylesheet and list tables are rendered
 * first into a separate buffer by writeInfoBlock and copied in after the file table. The
 * paragraph-group table and the generator group are added only when their conditions hold.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;

class RtfHeaderWriter {
    static void write(RtfWriterContext rtfWriterContext) throws Exception {
        RtfTokenWriter writer = rtfWriterContext.getTokenWriter();
        writer.writeControlWord("\\rtf1");
        writer.writeControlWord("\\ansi");
        writer.writeControlWord("\\ansicpg1252");
        writer.writeControlWord("\\uc0");
        NodeCollection styles = rtfWriterContext.getDocument().getStyles();
        // Each default font comes from a run-property key and is turned into a font-table index by
        // the context; key 230 serves both \stshfloch and \deff.
        writer.writeControlWithValue("\\stshfdbch", rtfWriterContext.getFontIndex((FontRef) styles.getDefaultRunProperties().getOrDefault(235)));
        writer.writeControlWithValue("\\stshfloch", rtfWriterContext.getFontIndex((FontRef) styles.getDefaultRunProperties().getOrDefault(230)));
        writer.writeControlWithValue("\\stshfhich", rtfWriterContext.getFontIndex((FontRef) styles.getDefaultRunProperties().getOrDefault(240)));
        writer.writeControlWithValue("\\stshfbi", rtfWriterContext.getFontIndex((FontRef) styles.getDefaultRunProperties().getOrDefault(270)));
        writer.writeControlWithValue("\\deff", rtfWriterContext.getFontIndex((FontRef) styles.getDefaultRunProperties().getOrDefault(230)));
        writer.writeControlWord("\\adeff0");
        ByteBuffer2 writeInfoBlock = writeInfoBlock(rtfWriterContext);
        FontTableWriter2.writeFontTable(rtfWriterContext);
        RtfColorTableWriter.writeColorTable(rtfWriterContext);
        FileTableWriter.writeFileTable(rtfWriterContext);
        // Pending tokens must reach the output before the buffered block is copied in raw, or they
        // would land after it.
        writer.flush();
        writer.getOutput().writeRaw(writeInfoBlock);
        ProtectedRangeWriter.writeUserTable(rtfWriterContext);
        RevisionTableWriter.writeRevisionTable(rtfWriterContext);
        RevisionTableWriter.writeRsidTable(rtfWriterContext);
        if (rtfWriterContext.getDocument().getAnnotations().size() > 0) {
            PgpTableWriter.writeParagraphGroups(rtfWriterContext);
        }
        // The compact-size option drops the generator group along with its fixed generator name.
        if (!rtfWriterContext.getOptions().isExportCompactSize()) {
            writer.lineBreak();
            writer.writeStyleEntry("\\*\\generator", "Aspose.Words for Java 15.8.0.0");
            writer.lineBreak();
        }
    }

    // Writes the stylesheet and list tables into a separate buffer.
    private static ByteBuffer2 writeInfoBlock(RtfWriterContext rtfWriterContext) throws Exception {
        RtfTokenWriter writer = rtfWriterContext.getTokenWriter();
        // Flushing before the swap keeps tokens already queued for the real output out of the
        // buffer.
        writer.flush();
        RtfWriter output = writer.getOutput();
        ByteBuffer2 byteBuffer2 = new ByteBuffer2();
        writer.setOutput(new BufferedTextSink(byteBuffer2));
        new StylesheetWriter().writeStylesheet(rtfWriterContext);
        new ListTableWriter().writeListTable(rtfWriterContext);
        // Flushing again pushes the last stylesheet and list tokens into the buffer before the
        // real output is restored.
        writer.flush();
        writer.setOutput(output);
        return byteBuffer2;
    }
}
