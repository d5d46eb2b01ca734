package imaging;

/**
 * A 16-bit flag word whose bits are counted from the most significant bit, so bit 0 is 0x8000.
 */
class ControlFlags
{

    public void readFlags(BinaryRecordReader reader) throws Exception
    {
        this.flags = reader.readUnsignedShort();
    }

    public int getPixelBits()
    {
        return extractBits(8, 15);
    }

    /**
     * The unit type, held in the low byte.
     */
    public int getUnitType()
    {
        return extractBits(8, 15);
    }

    /**
     * Checks whether the bit at the specified index is set.
     *
     * @param bitIndex The bit index, counted from the most significant bit of the 16 bit value.
     * @return The bit.
     */
    public boolean isSet(int bitIndex)
    {
        return ConnectorFactory.anyLowShortBitSet(this.flags, 1 << (15 - bitIndex));
    }

    /**
     * Extracts the specified bits from 2 bytes.
     *
     * @param first The first bit.
     * @param last  The last bit.
     * @return The bits, shifted so the first one has 0 index.
     */
    public int extractBits(int first, int last)
    {
        // Keeps bits first to last; for example, extractBits(8, 15) returns the low byte.
        return ((this.flags & 0xffff) << first & 0xffff) >> 15 - (last - first);
    }

    /**
     * Gets the transparency bit.
     *
     * @return The bit.
     */
    public boolean isTransparent()
    {
        return isSet(3);
    }

    /**
     * Returns value indicating if the image gets stretched.
     *
     * @return The stretching bit.
     */
    public boolean isStretched()
    {
        return isSet(4);
    }

    /**
     * Returns value indicating if the image data is compressed.
     *
     * @return Compression bit.
     */
    public boolean isCompressed()
    {
        return isSet(1);
    }

    /**
     * Gets the flags value.
     *
     * @return The flags.
     */
    public int getFlags()
    {
        return this.flags;
    }

    public ControlFlags()
    {
    }

    private int flags;
}
