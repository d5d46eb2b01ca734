/*
 * Holds an image header read field by field from a BinaryRecordReader: handle count, reserved
 * value, pixel size, scale factor, version and a 32-bit flag word whose bits are exposed as
 * booleans. A default instance has a pixel size of 1/6 by 1/6, a scale of 1.03, version 1 and
 * every flag clear.
 */
package imaging;

class FileHeader {
    private int handleCount;
    private int reserved;
    private float pixelWidth;
    private float pixelHeight;
    private float scaleFactor;
    private long flags;
    private int version;

    public FileHeader() {
        handleCount = 0;
        reserved = 0;
        pixelWidth = 1F / 6F;
        pixelHeight = 1F / 6F;
        scaleFactor = 1.03F;
        version = 1;
    }

    /**
     * Reads the fields in a fixed order and discards five ints and one float that sit between the
     * kept values, so every kept field depends on that exact sequence.
     */
    public static FileHeader read(BinaryRecordReader reader) throws Exception {
        FileHeader data = new FileHeader();
        reader.readInt();
        // The mask keeps only the low 32 bits, so the flag tests below never see sign extension.
        data.flags = reader.readUnsignedInt() & 0xFFFFFFFFL;
        reader.readInt();
        data.handleCount = reader.readInt();
        data.reserved = reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readFloat();
        reader.readInt();
        data.pixelWidth = reader.readFloat();
        data.pixelHeight = reader.readFloat();
        data.scaleFactor = reader.readFloat();
        data.version = reader.readInt();

        return data;
    }

    public int getHandleCount() {
        return handleCount;
    }

    public int getReserved() {
        return reserved;
    }

    public float getPixelWidth() {
        return pixelWidth;
    }

    public float getPixelHeight() {
        return pixelHeight;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public int getVersion() {
        return version;
    }

    public boolean isCompressed() {
        return (flags & 1L) != 0;
    }

    public boolean isPalette() {
        return (flags & 2L) != 0;
    }

    /**
     * The padded, stretched and tiled flags use bits 12, 13 and 14, while the compressed and
     * palette flags use bits 0 and 1.
     */
    public boolean isPadded() {
        return (flags & 0x1000L) != 0;
    }

    public boolean isStretched() {
        return (flags & 0x2000L) != 0;
    }

    public boolean isTiled() {
        return (flags & 0x4000L) != 0;
    }
}
