package imaging;

import java.util.Iterator;

public class IdentityEncodingWriter extends ContentWriter2 {

    private FontEncoder glyphMap;

    public IdentityEncodingWriter(FontEncoder glyphMap) {
        this.glyphMap = glyphMap;
    }

    @Override
    public void writeTo(PdfSerializer out) throws Exception {
        out.writeNameValue("/Encoding", "/Identity-H");
    }

    /**
     * Each code point is mapped to a glyph id and written as a two-byte value inside the
     * parentheses. Code points without a glyph (negative id) are silently dropped.
     */
    @Override
    public void registerResource(String text, ContentWriter writer) throws Exception {
        writer.writeRaw("(");
        Iterator iterator = new CodePointIterator(text).iterator();
        while (iterator.hasNext()) {
            int codePoint = (Integer) iterator.next();
            int glyphId = this.glyphMap.mapCode(codePoint);
            if (glyphId < 0) {
                continue;
            }
            writer.writeShort(glyphId);
        }
        writer.writeRaw(")");
    }

}
