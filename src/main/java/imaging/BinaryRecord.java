package imaging;

/**
 * Represents binary record.
 */
abstract class BinaryRecord {
    /**
     * Reads the bitmap information header record from the specified reader.
     *
     * @param reader Source binary reader.
     * @return New {@link BitmapInfoHeader} instance.
     */
    public static BitmapInfoHeader readRecord(BinaryReader reader) throws Exception {
        long start = reader.getStream().position();
        int recordSize = reader.readInt();

        BitmapInfoHeader retval = new BitmapInfoHeader();
        // A 12-byte header uses 16-bit dimensions. Any other size is read with the longer 32-bit
        // layout.
        switch (recordSize) {
            case 12: {
                retval.setWidth(reader.readUnsignedShort());
                retval.setHeight(reader.readUnsignedShort());
                retval.setPlanes(reader.readUnsignedShort());
                retval.setBitCount(reader.readUnsignedShort());
                break;
            }
            default: {
                retval.setWidth(reader.readInt());
                retval.setHeight(reader.readInt());
                retval.setPlanes(reader.readUnsignedShort());
                retval.setBitCount(reader.readUnsignedShort());
                retval.setCompression((int) (reader.readUnsignedInt() & 0xFFFFFFFFL));
                retval.setImageSize(reader.readUnsignedInt());
                retval.setXPelsPerMeter(reader.readInt());
                retval.setYPelsPerMeter(reader.readInt());
                retval.setClrUsed(reader.readUnsignedInt());
                retval.setClrImportant(reader.readUnsignedInt());
                break;
            }
        }

        // Move to the end of the record as given by its size.
        reader.getStream().setPosition(start + recordSize);
        return retval;
    }

    /**
     * When implemented by a derived class, writes binary record to the specified writer.
     *
     * @param writer The output binary writer.
     */
    public abstract void writeRecord(BinaryWriter writer) throws Exception;

    /**
     * When implemented by a derived class, returns size of the record in bytes.
     */
    public abstract int recordSize();
}
