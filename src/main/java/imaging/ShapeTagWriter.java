/*
 * Writes one shape definition tag for a Path as a length-prefixed block closed with tag code 83.
 * The body holds the id, the path's bounds twice, a fill style, a line style, and the outline
 * records emitted between the glyph stream's open and close. beginBlock must precede all body
 * writes and endBlock must follow gw.close(), so the patched length covers every byte written in
 * between.
 */
package imaging;

class ShapeTagWriter extends FontSourceHolder {
    public ShapeTagWriter(SwfDocument doc) {
        super(doc);
    }

    public void writeShape(Path g, short id) throws Exception {
        TagLengthWriter tl = new TagLengthWriter(getDocument());
        tl.beginBlock();

        getBits().writeShort(id);

        // TransformVisitor gives bounds that include half the pen width and any clips and
        // transforms inside the path.
        Rect r = new TransformVisitor().computeBounds(g).toRect();

        getBits().writeQuadruple(
                Units.toTwips(r.getLeft()),
                Units.toTwips(r.getRight()),
                Units.toTwips(r.getTop()),
                Units.toTwips(r.getBottom()));

        // The same twip rectangle is written a second time.
        getBits().writeQuadruple(Units.toTwips(r.getLeft()),
                Units.toTwips(r.getRight()), Units.toTwips(r.getTop()),
                Units.toTwips(r.getBottom()));

        getBits().writeUnsignedBits(0, 5, false);

        // flags
        getBits().writeUnsignedBits(0, 1, false);
        getBits().writeUnsignedBits(0, 1, false);
        getBits().writeUnsignedBits(0, 1, false);

        // A fill is written only when FillChecker reports the path as filled; otherwise a white
        // ColorBrush is written so the fill style is still present.
        Drawable3 brush = ((g.getFill() != null && FillChecker
                .isFilled(g)) ? g
                .getFill() : new ColorBrush(
                        ArgbColor.WHITE_NO_ALPHA));

        new ObjectWriter(getDocument()).writeObject(brush);

        // A path without a pen gets a transparent pen of width 1, so a line style is always
        // written.
        Pen pen = (g.getPen() != null ? g.getPen()
                : new Pen(ArgbColor.TRANSPARENT, 1.0F));

        new FontDescriptorWriter(getDocument()).writeText(pen);

        getBits().writeUnsignedBits(1, 4, false);
        getBits().writeUnsignedBits(1, 4, false);

        GlyphStream gw = new GlyphStream(getDocument());

        // open and write come before trackShape and close after it, keeping the outline records
        // inside the glyph stream.
        gw.open();
        gw.write();

        new GlyphRecord(getDocument()).trackShape(g);

        gw.close();

        tl.endBlock(83);
    }
}
