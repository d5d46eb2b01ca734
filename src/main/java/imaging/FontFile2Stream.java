package imaging;

/**
 * A TrueType font program (FontFile2); /Length1 gives its length before any filter.
 */
class FontFile2Stream extends FontFileStream {

    FontFile2Stream(Document3 doc, FontEncoder program) throws Exception {
        super(doc, program);
    }

    @Override
    String getStreamKey() {
        return "/FontFile2";
    }

    @Override
    void writeEntries(PdfSerializer writer) throws Exception {
        // The length of the program data before filtering, narrowed to int.
        writer.writeNameInt("/Length1", (int) getData().length());
    }
}
