package imaging;

/**
 * A CFF charset table, kept as the bytes read and written back unchanged.
 */
class CffCharset {
    private final byte[] data;

    CffCharset(byte[] data) {
        // Kept as given, so length matches exactly what write emits.
        this.data = data;
    }

    int length() {
        return data.length;
    }

    void write(OffsetWriter writer) throws Exception {
        writer.writeBytes(data);
    }
}
