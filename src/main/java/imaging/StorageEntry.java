package imaging;

/**
 * Directory entry.
 */
class StorageEntry {
    /**
     * Name of the entry.
     */
    String name;

    /**
     * Entry type.
     */
    int type;

    /**
     * Entry color.
     */
    int color;

    /**
     * Sector of the left sibling.
     */
    long leftSibling;

    /**
     * Sector of the right sibling.
     */
    long rightSibling;

    /**
     * Sector of the first child.
     */
    long childSibling;

    /**
     * Class identifier (GUID).
     */
    ByteEncoder clsid;

    /**
     * The index of entry start block.
     */
    long startSector;

    /**
     * Size of the stream.
     */
    long streamSize;

    /**
     * Creation time.
     */
    long creationTime;

    /**
     * Modification time.
     */
    long modificationTime;

    /**
     * Length of the stream.
     */
    long streamLength;

    /**
     * A temporary flag.
     */
    boolean flagged;

    /**
     * Initializes a new instance of this class.
     */
    StorageEntry() {
        // A fresh entry has type 0, which the reader treats as an empty slot, and color 1.
        type = 0;
        color = 1;
        // 4294967295 (0xFFFFFFFF) is the "no sector" value in the unsigned 32-bit sibling and
        // child links.
        leftSibling = 4294967295L;
        rightSibling = 4294967295L;
        childSibling = 4294967295L;
        clsid = ByteEncoder.EMPTY;
    }

    /**
     * Initializes a new instance of {@link StorageEntry} class.
     *
     * @param name    Name of the entry.
     * @param isDir   Specifies whether the entry represents a directory.
     * @param clsid   Entry class identifier (GUID).
     */
    StorageEntry(String name, boolean isDir, ByteEncoder clsid) {
        this();
        this.name = name;
        // Type 5 marks a directory and type 1 a stream.
        type = isDir ? 5 : 1;
        this.clsid = clsid;
        // Directories get all-ones in the low 32 bits of the time. Streams keep 0.
        modificationTime = isDir ? 4294967295L : 0L;
    }

    /**
     * Initializes a new instance of {@link StorageEntry} class.
     *
     * @param name   Name of the entry.
     * @param type   Entry type.
     * @param size   Length of the stream.
     */
    StorageEntry(String name, int type, long size) {
        this();
        this.name = name;
        this.type = type;
        streamLength = size;
        modificationTime = 4294967295L;
    }

    /**
     * Initializes a new instance of {@link StorageEntry} class and loads data
     * from the specified stream.
     *
     * @param reader Input binary reader.
     */
    StorageEntry(BinaryReader reader) throws Exception {
        // Start of the 128-byte structure.
        int start = (int) reader.getStream().position();
        // The name field is always 64 bytes. A short read leaves the entry with default values.
        byte[] nameData = reader.readBytes(64);
        if (nameData.length < 64)
            return;

        // Length of name with NULL termination. If length is 64, the name
        // might not contain terminator.
        int nameLength = reader.readUnsignedShort() & 0xFFFF;
        // A stored length above 64 cannot fit the field, so the entry is left with defaults rather
        // than rejected.
        if (nameLength > 64)
            return;
        if (nameLength > 0) {
            if (nameLength > nameData.length)
                throw new IllegalStateException("The structured storage seems to be corrupt.");
            // The stored length counts the 2-byte terminator, which is dropped. For example, 10
            // means 4 UTF-16 characters.
            name = ByteCodec.getUnicode().decode(nameData, 0, nameLength - 2);
        } else
            name = null;

        type = reader.readUnsignedByte() & 0xFF;
        // An empty slot carries no further fields, so the reader jumps to the end of the 128-byte
        // record.
        if (type == 0) {
            reader.getStream().setPosition(start + 128);
            return;
        }

        color = reader.readUnsignedByte() & 0xFF;
        leftSibling = reader.readUnsignedInt();
        rightSibling = reader.readUnsignedInt();
        childSibling = reader.readUnsignedInt();
        clsid = new ByteEncoder(reader.readBytes(16));
        startSector = reader.readUnsignedInt();
        streamSize = reader.readLong();
        // If the structured storage does not contain sufficient bytes for date,
        // it stays 0.
        if (ByteStreamUtil.hasRemaining(reader, 20)) {
            creationTime = reader.readLong();
            modificationTime = reader.readUnsignedInt();
            streamLength = reader.readUnsignedInt() & 0xFFFFFFFFL;
            // Four trailing bytes are read only to advance past them.
            reader.readInt();
        }
    }

    /**
     * Writes the entry data to the specified stream.
     *
     * @param writer Output binary writer.
     */
    void writeTo(BinaryWriter writer) throws Exception {
        // 64-byte name field.
        byte[] nameData = new byte[64];
        int nameLength = 0;
        // An empty or missing name is written as 64 zero bytes with length 0.
        if (Checks.hasText(name)) {
            byte[] name = ByteCodec.getUnicode().encode(this.name);
            // 62 bytes of UTF-16 leave room for the 2-byte terminator inside the 64-byte field.
            if (name.length > 62)
                throw new IllegalStateException(StringUtils2.format("The name '{0}' is too long for writing to structured storage.", new Object[]{this.name}));
            System.arraycopy(name, 0, nameData, 0, name.length);
            // The stored length includes the terminator, matching what the reader subtracts.
            nameLength = name.length + 2;
        }
        writer.write(nameData);
        writer.writeShort(nameLength);
        writer.writeByte((byte) type);
        writer.writeByte((byte) color);
        // The links are masked to 32 bits, so the default all-ones value is written as 0xFFFFFFFF.
        writer.writeInt(leftSibling & 0xFFFFFFFFL);
        writer.writeInt(rightSibling & 0xFFFFFFFFL);
        writer.writeInt(childSibling & 0xFFFFFFFFL);
        writer.write(clsid.toByteArray());
        writer.writeInt(startSector & 0xFFFFFFFFL);
        writer.writeLong(streamSize);
        writer.writeLong(creationTime);
        writer.writeInt(modificationTime & 0xFFFFFFFFL);
        writer.writeInt(streamLength);
        // This pads the record to 128 bytes, matching the field the reader skips.
        writer.writeInt(0);
    }
}
