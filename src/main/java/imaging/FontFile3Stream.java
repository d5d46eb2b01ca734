package imaging;

/**
 * A compact (CFF) font program (FontFile3) of the given subtype, e.g. /CIDFontType0C.
 */
class FontFile3Stream extends FontFileStream {
    private final String subtype;

    FontFile3Stream(Document3 doc, String subtype, FontEncoder program) throws Exception {
        super(doc, program);
        this.subtype = subtype;
    }

    @Override
    String getStreamKey() {
        return "/FontFile3";
    }

    @Override
    void writeEntries(PdfSerializer writer) throws Exception {
        // Written as given, so it must already be a name such as /CIDFontType0C.
        writer.writeNameValue("/Subtype", subtype);
    }
}
