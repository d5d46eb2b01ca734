package imaging;

/**
 * The /SMask image of an image: its alpha values, one gray byte per pixel. When the colours were
 * premultiplied against black, /Matte tells the reader so.
 */
class SoftMaskObject extends ContentStream {

    private int width;
    private int height;
    private boolean premultiplied;

    SoftMaskObject(Document3 doc, byte[] alpha, int width, int height, boolean premultiplied) throws Exception {
        super(doc);
        this.width = width;
        this.height = height;
        this.premultiplied = premultiplied;
        // The alpha data must hold width * height bytes, one 8-bit gray sample per pixel in row
        // order.
        writeBytes(alpha);
    }

    @Override
    void writeEntries(PdfSerializer out) throws Exception {
        out.writeNameValue("/Type", "/XObject");
        out.writeNameValue("/Subtype", "/Image");
        out.writeNameInt("/Width", width);
        out.writeNameInt("/Height", height);
        out.writeNameValue("/ColorSpace", "/DeviceGray");
        out.writeNameInt("/BitsPerComponent", 8);
        if (premultiplied) {
            // /Matte holds one entry per colour component of the parent image. Three zeros mean
            // three components premultiplied against black.
            out.writeNameValue("/Matte", "[0 0 0]");
        }
    }
}
