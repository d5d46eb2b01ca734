package imaging;

/**
 * A Windows metafile read into memory, with what its header says: its kind (1 WMF, 2 placeable
 * WMF, 3 dual EMF+, 4 EMF, 5 EMF+ only), logical bounds, resolution and object table size.
 */
public class MetafileStream {
    /**
     * Compared with the first four bytes read as unsigned, since the value does not fit a signed
     * int.
     */
    private static final long PLACEABLE_KEY = 0x9AC6CDD7L;
    private static final int EMF_PLUS_SIGNATURE = 0x2B464D45;

    private byte[] data;
    private int type;
    private Bounds bounds;
    /**
     * 96 stays the resolution when the header gives none.
     */
    private float dpiX = 96F;
    private float dpiY = 96F;
    private int handleCount;
    private int startOffset;

    public MetafileStream(byte[] data) throws Exception {
        this.data = data;
        readHeader();
    }

    public MetafileStream(ByteSink stream) throws Exception {
        this(Checks.toByteArray(stream));
    }

    private void readHeader() throws Exception {
        BinaryReader reader = new BinaryReader(new ByteBuffer2(data));
        // A first value of 1 is the EMF header record type.
        long key = reader.readUnsignedInt() & 0xFFFFFFFFL;
        if (key == 1) {
            readEmfHeader(reader);
        } else if (key == PLACEABLE_KEY) {
            // Placeable header: handle, bounding box, units per inch, reserved, checksum.
            type = 2;
            reader.readShort();
            short left = reader.readShort();
            short top = reader.readShort();
            short right = reader.readShort();
            short bottom = reader.readShort();
            // A zero units-per-inch leaves dpi at 96, so getScaleX never divides by zero here.
            int inch = reader.readUnsignedShort();
            reader.readInt();
            reader.readShort();
            // E.g. left 0, right 1000 gives width 1000; unlike EMF there is no +1.
            bounds = new Bounds(left, top, right - left, bottom - top);
            if (inch != 0) {
                dpiX = dpiY = inch;
            }
            readWmfHeader(reader);
            // A 22-byte placeable header, then the 18-byte standard header.
            startOffset = 22 + 18;
        } else {
            type = 1;
            // Starts again at byte 0, because the four bytes already read belong to the WMF
            // header.
            reader = new BinaryReader(new ByteBuffer2(data));
            readWmfHeader(reader);
            startOffset = 18;
            bounds = readWindowBounds(reader);
        }
    }

    /** The standard WMF header: type, size, version, file size, objects, largest record, 0. */
    private void readWmfHeader(BinaryReader reader) throws Exception {
        reader.readShort();
        reader.readShort();
        reader.readShort();
        reader.readInt();
        handleCount = reader.readUnsignedShort();
        reader.readInt();
        reader.readShort();
    }

    /**
     * Without a placeable header the bounds are the window origin and extent that the records
     * set (SetWindowOrg 0x20B, SetWindowExt 0x20C).
     */
    private Bounds readWindowBounds(BinaryReader reader) throws Exception {
        float x = 0, y = 0, width = 0, height = 0;
        // Must match the reader's offset after readWmfHeader, i.e. 18. Record sizes are in 16-bit
        // words, and each record starts with a 6-byte size and function.
        int position = 18;
        while (position + 6 <= data.length) {
            long size = reader.readUnsignedInt() & 0xFFFFFFFFL;
            int function = reader.readUnsignedShort();
            // Function 0 ends the records; a size under 3 words cannot hold its own header and
            // would never advance.
            if (function == 0 || size < 3) {
                break;
            }
            if (function == 0x20B || function == 0x20C) {
                // The first parameter is y or height, the second x or width.
                float b = reader.readShort();
                float a = reader.readShort();
                // 6 header bytes plus the two shorts already read: a 5-word record skips 0 bytes.
                reader.readBytes((int) (size * 2 - 10));
                if (function == 0x20B) {
                    x = a;
                    y = b;
                } else {
                    width = a;
                    height = b;
                }
            } else {
                reader.readBytes((int) (size * 2 - 6));
            }
            // A later origin or extent record overrides an earlier one.
            position += (int) (size * 2);
        }
        return new Bounds(x, y, width, height);
    }

    /**
     * The EMF header record: device bounds, frame, signature, version, size, records, handles,
     * description, palette, reference device in pixels and millimetres; an EMF+ header comment
     * may follow it.
     */
    private void readEmfHeader(BinaryReader reader) throws Exception {
        long headerSize = reader.readUnsignedInt() & 0xFFFFFFFFL;
        int left = reader.readInt();
        int top = reader.readInt();
        int right = reader.readInt();
        int bottom = reader.readInt();
        reader.readBytes(16 + 4 + 4 + 4 + 4);
        handleCount = reader.readUnsignedShort();
        reader.readBytes(2 + 4 + 4 + 4);
        int devicePixelsX = reader.readInt();
        int devicePixelsY = reader.readInt();
        int deviceMillimetresX = reader.readInt();
        int deviceMillimetresY = reader.readInt();
        // EMF bounds are inclusive: left 0, right 99 gives width 100.
        bounds = new Bounds(left, top, right - left + 1, bottom - top + 1);
        if (deviceMillimetresX > 0 && deviceMillimetresY > 0) {
            // E.g. 1920 pixels over 508 mm gives 96 dpi.
            dpiX = devicePixelsX * 25.4F / deviceMillimetresX;
            dpiY = devicePixelsY * 25.4F / deviceMillimetresY;
        }
        type = 4;
        // An EMR_COMMENT (70) right after the header carrying "EMF+" and an EMF+ header record.
        if (headerSize + 28 + 24 <= data.length) {
            BinaryReader comment = new BinaryReader(new ByteBuffer2(data, (int) headerSize, data.length - (int) headerSize));
            if (comment.readInt() == 70) {
                comment.readBytes(8);
                if (comment.readInt() == EMF_PLUS_SIGNATURE && comment.readUnsignedShort() == 0x4001) {
                    int flags = comment.readUnsignedShort();
                    comment.readBytes(4 + 4 + 4 + 4);
                    // The EMF+ header's resolution replaces the one from the reference device.
                    dpiX = comment.readInt();
                    dpiY = comment.readInt();
                    // Flag bit 0 set gives kind 3 (dual), clear gives kind 5.
                    type = (flags & 1) != 0 ? 3 : 5;
                }
            }
        }
    }

    public int getType() {
        return type;
    }

    /**
     * The metafile that a WMF (kinds 1 and 2) carries in its chunked comment records, as the
     * renderer prefers it (OverrideProcessor); null when there is none or it is incomplete.
     */
    public byte[] convert() throws Exception {
        // EMF kinds (3 to 5) always give null.
        return type <= 2 ? TableLoader.readBytes(this) : null;
    }

    /** The picture's logical bounds (EMF: device pixels). */
    public Bounds getBounds() {
        return bounds;
    }

    public float getDpiX() {
        return dpiX;
    }

    public float getDpiY() {
        return dpiY;
    }

    /** Scale from logical units to pixels at 96 dpi (as getPackedSize sizes the picture). */
    public float getScaleX() {
        // E.g. 1440 units per inch scales by 96/1440.
        return 96F / dpiX;
    }

    public float getScaleY() {
        return 96F / dpiY;
    }

    /** The resolution of getPackedSize, which is in pixels at 96 dpi. */
    public double getHorizontalResolution() {
        return 96D;
    }

    public double getVerticalResolution() {
        return 96D;
    }

    /** Width and height in pixels at 96 dpi, packed as two floats (FloatPairBits). */
    public long getPackedSize() {
        // E.g. a width of 1440 units at 1440 dpi gives 96 pixels.
        return FloatPairBits.packFloats(bounds.getWidth() * 96F / dpiX, bounds.getHeight() * 96F / dpiY);
    }

    /** Maps the logical bounds onto the picture's pixel frame (getPackedSize) at the origin. */
    public Matrix getMatrix() {
        return Matrix.fromRects(bounds, new Bounds(0L, getPackedSize()));
    }

    /** The size of the object table that the records fill. */
    public int readHandleTable() {
        return handleCount;
    }

    /** The whole metafile from its start. */
    public ByteSink getByteStream() {
        return new ByteBuffer2(data);
    }

    /** Where the records begin: after the WMF headers; an EMF's header is its first record. */
    public int getStartOffset() {
        // Zero for an EMF, which never sets it.
        return startOffset;
    }
}
