package imaging;

/**
 * The stream of an embedded font program, which the font descriptor references under its
 * getStreamKey. The program is written into the stream when the stream is written: the whole
 * program when it cannot be subset, else the subset of the glyphs used.
 */
abstract class FontFileStream extends ContentStream {
    private final FontEncoder program;

    FontFileStream(Document3 doc, FontEncoder program) throws Exception {
        super(doc);
        this.program = program;
    }

    /** The font descriptor key: /FontFile2 or /FontFile3. */
    abstract String getStreamKey();

    FontEncoder getProgram() {
        return program;
    }

    @Override
    public void write(PdfSerializer writer) throws Exception {
        // The program fills the data before the base class writes the stream.
        if (program.isEmbedded()) {
            program.getFontProgram().writeEmbedded(getData());
        } else {
            program.getFontProgram().writeSubset(getData());
        }
        super.write(writer);
    }
}
