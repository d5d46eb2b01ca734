/*
 * Writes one text tag with code 11 for a GlyphRun: id, bounds, a translation matrix to the run's
 * position, then a single text record of glyph indexes and advances taken from the document's
 * glyph table for the run's font. A non-transparent outline color only produces a message through
 * writeString(2, ...); the text is still written as plain text. Indexes and advances are gathered
 * into lists first, because their bit widths must be known before any entry is written.
 */
package imaging;

import java.util.Iterator;

class TextTagWriter extends FontSourceHolder {
    public TextTagWriter(SwfDocument d) {
        super(d);
    }

    public void writeTextRecord(GlyphRun t, short id) throws Exception {

        if (!ArgbColor.sameColor(t.getOutlineColor(), ArgbColor.TRANSPARENT)) {
            getDocument().writeString(2,
                    StringUtils2.format("Rendering of Outlined and Embossed text is not supported upon exporting to SWF. Text will be rendered as normal text. Page {0}.",
                            new Object[]{getDocument().getPageCount()}));
        }

        TagLengthWriter tl = new TagLengthWriter(getDocument());
        tl.beginBlock();

        getBits().writeShort(id);

        getBits().writeQuadruple(
                Units.toTwips(t.getBounds().getLeft()),
                Units.toTwips(t.getBounds().getRight()),
                Units.toTwips(t.getBounds().getTop()),
                Units.toTwips(t.getBounds().getBottom()));

        Matrix m = new Matrix();
        // Only translation is set, in twips, with z of 0.
        m.translate(
                Units.toTwips(PackedPointF.getX(t.getPosition())),
                Units.toTwips(PackedPointF.getY(t.getPosition())),
                0);
        getBits().writeTransform(m);

        Font2 face = t.getFont().getFont();

        GlyphTable glyphTable = getDocument().getGlyphTable(face);

        ContourEndPoints glyphIndexes = ContourEndPoints.create();
        ContourEndPoints advances = ContourEndPoints.create();

        CodePointIterator iter = new CodePointIterator(t.getText());
        Iterator<Integer> iter2 = iter.iterator();

        // CodePointIterator yields code points, so a surrogate pair maps to one glyph lookup.
        while (iter2.hasNext()) {
            Integer codePoint = iter2.next();
            int glyphIndex = glyphTable.findGlyphIndex(codePoint.intValue());
            glyphIndexes.add(glyphIndex);

            // The advance is the glyph width scaled to the font size in twips.
            int p = glyphTable.getScaledWidth(codePoint.intValue(), Units.toTwips(t.getFont().getSize()));
            advances.add(p);
        }

        // One width is computed over the whole list and then used for every entry, so each value
        // fits.
        int glyphBits = BitStreamWriter.bitsRequired(glyphIndexes);
        int advanceBits = BitStreamWriter.bitsRequired(advances);
        getBits().writeByte((byte) glyphBits & 255);
        getBits().writeByte((byte) advanceBits & 255);

        // text record style flags
        getBits().writeUnsignedBits(1, 1, false);
        getBits().writeUnsignedBits(0, 3, false);
        getBits().writeUnsignedBits(1, 1, false);
        getBits().writeUnsignedBits(1, 1, false);
        getBits().writeUnsignedBits(0, 1, false);
        getBits().writeUnsignedBits(0, 1, false);

        // The font is referenced by the shape id the document assigned to this face.
        getBits().writeShort(getDocument().getShapeId(face));
        getBits().writeRgb(t.getColor());
        getBits().writeShort((short) Units.toTwips(t.getFont().getSize()));
        // The glyph count fills one byte, so only its low 8 bits are kept; 300 glyphs would be
        // written as 44.
        getBits().writeByte((byte) glyphIndexes.size() & 255);

        for (int i = 0; i < glyphIndexes.size(); ++i) {
            getBits().writeUnsignedBits(glyphIndexes.get(i), glyphBits, false);
            // Advances are written signed, while glyph indexes are written unsigned.
            getBits().writeSignedInt(advances.get(i), advanceBits, false);
        }

        // Eight zero bits end the record list.
        getBits().writeUnsignedBits(0, 8, false);

        // Pending bits are flushed before endBlock reads the stream position to compute the
        // length.
        getBits().flush();

        tl.endBlock(11);
    }
}
