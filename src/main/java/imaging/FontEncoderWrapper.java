package imaging;

import java.util.Iterator;

/**
 * The Identity-H encoding of a composite (Type0) font: each character is shown as the two-byte
 * code that the font encoder maps it to, the CID of its glyph in the embedded program.
 */
class FontEncoderWrapper extends ContentWriter2 {
    private final FontEncoder encoder;

    FontEncoderWrapper(FontEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void writeTo(PdfSerializer serializer) throws Exception {
        serializer.writeNameValue("/Encoding", "/Identity-H");
    }

    /**
     * Writes the text as a PDF string of two-byte codes; mapping a character also records it in
     * the encoder's code map for the widths and the ToUnicode map.
     */
    @Override
    public void registerResource(String text, ContentWriter writer) throws Exception {
        writer.writeRaw("(");
        // Walks code points, so a surrogate pair is one character and one code.
        for (Iterator iterator = new CodePointIterator(text).iterator(); iterator.hasNext(); ) {
            // Two bytes per code, as Identity-H reads them.
            writer.writeShort(encoder.mapCode(((Integer) iterator.next()).intValue()));
        }
        writer.writeRaw(")");
    }
}
