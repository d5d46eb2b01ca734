/*
 * Reads single bits and multi-bit unsigned values from a byte stream. readBits calls readBit
 * repeatedly, and currentBit tests the shared current byte against a mask chosen from bitIndex and
 * the order flag.
 */
package imaging;

class BitReader 
{
    private BinaryReader source;
    private boolean lsbFirst;
    private byte currentByte;
    private int bitIndex;

    public BitReader(ByteSink source, boolean lsbFirst) throws Exception
    {
       this.source = new BinaryReader(source);
       this.currentByte = 0;
       this.bitIndex = 0;
       this.lsbFirst = lsbFirst;
    }

    public boolean readBit() throws Exception
    {
        if (bitIndex == 0)
        {
            // A byte is fetched only at position 0, so the following eight calls all test this
            // same byte before the next one is read.
            currentByte = (byte)source.readUnsignedByte();
        }
        boolean value = this.currentBit();
        ++bitIndex;
        if (bitIndex == 8)
        {
            bitIndex = 0;
        }
        return value;
    }

    public long readBits(int count) throws Exception
    {
        if (!lsbFirst)
        {
            throw new UnsupportedOperationException("Reading LSB ordered values is not supported.");
        }
        if (count < 0 || count > 63)
        {
            throw new IllegalArgumentException( "Parameter name: length");
        }
        if (count == 0)
        {
            return 0;
        }
        long value = 0;
        // The first bit read becomes the most significant: for count 3 and bits 1, 0, 1 the result
        // is 4 + 0 + 1 = 5.
        long bit = (long)1 << (count - 1);
        for (int i = 0; i < count; ++i)
        {
            value += readBit() ? bit : 0;
            bit >>= 1;
        }
        return value;
    }

    private boolean currentBit()
    {
       return ConnectorFactory.anyByteBitSet(currentByte, bitMask());
    }

    private static long bitMaskAt(int index, int width, boolean reverseOrder)
    {
        // With reverseOrder the mask starts at the top bit and moves down, otherwise it starts at
        // bit 0 and moves up; for width 8 and index 3 this gives 0x10 or 0x08.
        long mask = reverseOrder? 1 << width - 1 : 1;
        for (int i = 0; i < index; ++i)
        {
           mask = reverseOrder ? mask >> 1 : mask << 1;
        }
        return mask;
    }

    private byte bitMask()
    {
       return (byte)bitMaskAt(bitIndex, 8, lsbFirst);
    }
}
