/*
 * Reads a chain of flagged little-endian records from a CodeReader into one byte array. It writes
 * that array back after the base header, followed by an optional length-prefixed extra block.
 */
package imaging;

class Segment2 extends GlyphHeader
{
    public byte[] data;
    public byte[] extra;
    public boolean hasExtra;

    /**
     * Each record is two ints plus a body whose size comes from the first int's flags. Only the
     * low 16 bits of each int are kept, written back as 4-byte little-endian values. Reading stops
     * after a record without flag 32; flag 256 on that last record sets hasExtra.
     */
    public void read(CodeReader bodyPort) throws Exception
    {
        ByteBuffer2 buffMs = new ByteBuffer2();
        try
        {
            CodeWriter wrt = new CodeWriter(buffMs);
            int offset1, offset2;
            do
            {
                offset1 = bodyPort.readIntLittleEndian();
                offset2 = bodyPort.readIntLittleEndian();
                byte[] buff = bodyPort.readBytes(headerSize(offset1));
                wrt.writeIntLittleEndian(offset1 & 0xFFFF);
                wrt.writeIntLittleEndian(offset2 & 0xFFFF);
                wrt.writeBytes(buff, 0, buff.length);
            }
            while(hasMore(offset1));

            hasExtra = isLast(offset1);
            data = buffMs.toArray();
        }
        finally
        {
            if (buffMs != null)
            {
                buffMs.close();
            }
        }
    }

    /**
     * extra must be non-null whenever hasExtra is true, because its length is written before its
     * bytes.
     */
    public void write(CodeWriter wrt) throws Exception
    {
        super.write(wrt);
        wrt.writeBytes(data, 0, data.length);
        if (hasExtra)
        {
            wrt.writeIntLittleEndian(extra.length);
            wrt.writeBytes(extra, 0, extra.length);
        }
    }

    // 2 bytes, or 4 when flag 1 is set, plus 2, 4 or 8 more for flag 8, 64 or 128
    private static int headerSize(int flgs)
    {
        int size = ConnectorFactory.anyLowShortBitSet(flgs, 1) ? 4 : 2;
        // Only the first matching flag among 8, 64 and 128 adds to the size, so flags 1 and 8
        // together give 4 + 2 = 6 even if 64 is also set.
        if (ConnectorFactory.anyLowShortBitSet(flgs, 8))
        {
            size += 2;
        }
        else
        if (ConnectorFactory.anyLowShortBitSet(flgs, 64))
        {
            size += 4;
        }
        else
        if (ConnectorFactory.anyLowShortBitSet(flgs, 128))
        {
            size += 8;
        }

        return  size;
    }

    private static boolean hasMore(int flgs)
    {
        return ConnectorFactory.anyLowShortBitSet(flgs, 32);
    }

    private static boolean isLast(int flgs)
    {
        return  ConnectorFactory.anyLowShortBitSet(flgs, 256);
    }
}
