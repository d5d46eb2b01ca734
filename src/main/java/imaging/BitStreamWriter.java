package imaging;

public class BitStreamWriter
{
    /// <summary>
    /// Writer for the raw binary output. Note that writing to the raw output also requires the
    /// properly aligned byte-boundary.
    /// </summary>
    private BinaryWriter out;
    /// <summary>
    /// 0-7 for the number of pending bits, 8 for full byte workspace.
    /// </summary>
    private int bitCount;
    /// <summary>
    /// Accumulates the bits for the next byte being written.
    /// </summary>
    private byte pendingBits;
    
    /// <summary>
    /// Create a new bitwriter.
    /// </summary>
    public BitStreamWriter(ByteSink stream)
    throws Exception
    {
        out = new BinaryWriter(stream);
    }
    
    /// <summary>
    /// Write a byte value directly to the output. Pending bits are not aligned first.
    /// </summary>
    public void writeByte(int value)
    throws Exception
    {
        out.writeByte((byte)value);
    }

    /// <summary>
    /// Write a sequence of bytes directly to the output. Pending bits are not aligned first.
    /// </summary>
    public void writeBytes(byte[] value)
    throws Exception
    {
        out.write(value);
    }
    
    /// <summary>
    /// Writes specified short value.
    /// </summary>
    public void writeShort(int value)
    throws Exception
    {
        out.writeShort((short)value);
    }
    
    /// <summary>
    /// Writes specified int value.
    /// </summary>
    public void writeInt(int value)
    throws Exception
    {
        out.writeInt(value);
    }
    
    /// <summary>
    /// Writes a tag record header in its long form (code and 0x3f in one short, then the length as
    /// an int), which fits any length and the 6 bytes that TagLengthWriter reserves.
    /// </summary>
    public void writeTagHeader(int tagCode, int length)
    throws Exception
    {
        writeShort((tagCode << 6) | 0x3f);
        writeInt(length);
    }
    
    /// <summary>
    /// Write the next flag. A flag in this case is just one single bit.
    /// </summary>
    public void writeFlag(boolean value, boolean flush)
    throws Exception
    {
        bitCount++;
        if( value )
        {
            // The first flag of a byte lands in the highest bit: bitCount 1 gives 1 << 7, bitCount
            // 8 gives 1 << 0.
            pendingBits |= (byte)(1 << 8 - bitCount);
        }
        flushIfFull(flush);
    }

    /// <summary>
    /// Write the specified signed 32 bit value with the start flag.
    /// </summary>
    public void writeSignedInt(int value, int length, boolean flush)
    throws Exception
    {
        // The sign flag is always written first, so a length of 0 or 1 writes only that flag.
        writeFlag(value < 0, false);
        if( length <= 1 )
        {
            return;
        }
        long mask = 0xFFFFFFFFL;
        // mask + value + 1 is the 32 bit unsigned form of a negative value, computed in long so it
        // cannot overflow int.
        long masked = mask + value + 1;
        // Keeps only the low (length - 1) bits of the two's complement form, so with length 4 the
        // value -3 (0xFFFFFFFD) is masked with 0x7 and written as 101 after a set sign flag.
        value = value < 0 ? (int)(masked & (mask >> 32 - (length)+1)) : Math.abs(value);
        writeUnsignedBits(value, length - 1, flush);
    }

    /// <summary>
    /// Write the specified 32 bit unsigned value of the specified bit count. As a general rule there
    /// is no padding done wile writing the bits, except at the byte boundary which might need
    /// alignment. Note that padding bits always add up with zero bits.
    /// </summary>
    public void writeUnsignedBits(int value, int bitCount, boolean flush)
    throws Exception
    {
        // 8 value bits perfectly fits in one single byte.
        // This implementation is factored around that fact.
        int lengthInBytes = bitCount / 8 + (bitCount % 8 > 0 ? 1 : 0);
        // bitCount becomes the number of bits in the highest partial byte, 1 to 8; for 12 bits
        // that is 2 bytes and 8 + 12 - 16 = 4 bits.
        bitCount = 8 + bitCount - (lengthInBytes * 8);
        byte[] all = new byte[4];
        // The loop walks from index lengthInBytes - 1 down to 0, so the bytes are written highest
        // first as long as putInt stores the lowest byte at index 0.
        ByteStreamUtil.putInt(value, all,0);
        for(int j =lengthInBytes - 1; j >= 0; j--)
        {
            // The highest byte only holds the remaining bits.
            if( j == lengthInBytes - 1 )
            {
                writeBits(all[j], bitCount, false);
            }
            else
            {
                writeBits(all[j], 8, false);
            }
        }
        // Flush when requested.
        flushIfFull(flush);
    }

    /// <summary>
    /// Write a fixed point value that uses 16 bits for the fractional part.
    /// The length indicates the total length in bits including the sign bit.
    /// </summary>
    public void writeFixedPoint(double value, int fixedLength, boolean flush)
    throws Exception
    {
        // The length must leave at least one bit for the integer part after the 16 fraction bits.
        if( fixedLength < 17 )
        {
            throw new IllegalArgumentException("length cannot be less than 18");
        }
        boolean negative  = value < 0;
        if( negative )
        {
            // Negative values are shifted into the positive range so the cast and the fraction
            // below truncate toward the lower value; -1.25 becomes an integer part of -2 and a
            // fraction of 0.75 * 65536 = 49152.
            value = Integer.MAX_VALUE + value + 1.0;
        }
        int integerPart = (int)value;
        int fractionPart = (int)((value - integerPart) * 65536);
        if( negative )
        {
            // Undoes the shift, giving the integer part of the floored value.
            integerPart -= Integer.MAX_VALUE;
        }
        // The integer part takes fixedLength - 16 bits including its sign flag, the fraction the
        // remaining 16.
        writeSignedInt(integerPart, fixedLength - 16, false);
        writeUnsignedBits(fractionPart, 16, false);
        flushIfFull(flush);
    }

    /// <summary>
    /// Write a bit sequence of the specified length as determined by the bit count.
    /// </summary>
    /// <param name="value">Only the lowest bits, as many as the length, are written.</param>
    private void writeBits(byte value, int length, boolean flush)
    throws Exception
    {
        // A length of zero writes nothing.
        while( length > 0 )
        {
            int mask = value & 0xFF;
            // Align to current writing space of the pending byte.
            byte bits = (byte)((mask << 8 - length) >> this.bitCount);
            pendingBits |= bits;
            int bitCargo = this.bitCount, space = 8 - this.bitCount;
            // Check if we have free space available for writing more.
            this.bitCount += length < space ? length : space;
            // Write overflow bits into next round.
            length -= this.bitCount - bitCargo;
            // Check if we have written a complete byte into the workspace.
            flushIfFull(false /* partial bit-byte possible */);
        }
        // Flush when requested.
        flushIfFull(flush);
    }

    /// <summary>
    /// Write all pending bits to the output, ensuring that the bit pointer if at the end of the current byte.
    /// </summary>
    public void flush() throws Exception
    {
        if( bitCount == 0 )
        {
            return;
        }
        if( bitCount != 8 )
        {
            // Pad the pending byte with zero bits.
            writeUnsignedBits(0, 8 - bitCount - 1, false);
        }
        out.writeByte(pendingBits);
        pendingBits = 0;
        bitCount = 0;
    }
    
    /// <summary>
    /// Flush all pending bits when flush is true or when the pending byte is full.
    /// </summary>
    private void flushIfFull(boolean flush)
    throws Exception
    {
        // A full byte is always written; a partial byte only when flush is requested, and an empty
        // workspace never writes a byte.
        if( flush && bitCount != 0 || bitCount == 8)
        {
            flush();
        }
    }

    /// <summary>
    /// Write the string bytes followed by a terminating zero byte.
    /// </summary>
    /// <param name="value">A single string object.</param>
    public void writeString(String value)
    throws Exception
    {
        byte[] bytes = ByteCodec.getUtf8().encode(value);
        out.write(bytes);
        out.writeByte((byte)0);
    }

    /// <summary>
    /// Write the specified RGB color.
    /// </summary>
    public void writeRgb(ArgbColor rgb)
    throws Exception
    {
        // Delegate to the byte stream writer.
        out.writeByte((byte)rgb.red());
        out.writeByte((byte)rgb.green());
        out.writeByte((byte)rgb.blue());
    }

    /// <summary>
    /// Write the specified RGBA color.
    /// </summary>
    public void writeRgbColor(ArgbColor rgba)
    throws Exception
    {
        // Delegate to the rgb part.
        writeRgb(rgba);
        // Add the alpha part at the end following after the RGB part.
        out.writeByte((byte)rgba.alpha());
    }

    /// <summary>
    /// Write a compact quad.
    /// </summary>
    public void writeQuadruple(int number1, int number2, int number3, int number4)
    throws Exception
    {
        // Shared bit count for all four values.
        int bits = BitStreamWriter.bitsRequired(number1, number2, number3, number4);
        // Write the amount of value bits for this group.
        writeUnsignedBits(bits, 5, false);
        // The bit count field is 5 bits wide, so bits must stay below 32.
        writeSignedInt(number1, bits, false);
        writeSignedInt(number2, bits, false);
        writeSignedInt(number3, bits, false);
        // Only the last value flushes, so the whole group ends on a byte boundary.
        writeSignedInt(number4, bits, true);
    }

    /// <summary>
    /// Write a matrix to the stream using a compact encoding.
    /// </summary>
    public void writeTransform(Matrix transform)
    throws Exception
    {
        // Exact comparison: any scale other than exactly 1 is written.
        boolean scale = transform.getM11() != 1 || transform.getM22() != 1;
        boolean rotate = transform.getM12() != 0 || transform.getM21() != 0;
        // Flags for the scale and rotate parts. 
        writeFlag(scale, false);
        if( scale )
        {
            writeFloatPair(transform.getM11(), transform.getM22());
        }
        // Flags for the scale and rotate parts. 
        writeFlag(rotate, false);
        if( rotate )
        {
            writeFloatPair(transform.getM12(), transform.getM21());
        }
        // Offsets are rounded to whole units before being written.
        int translateX = MathUtil.roundToInt(transform.getOffsetX());
        int translateY = MathUtil.roundToInt(transform.getOffsetY());
        int bitsRequired = BitStreamWriter.bitsRequired(translateX, translateY);
        // Write the amount of value bits for this group.
        writeUnsignedBits(bitsRequired, 5, false);
        writeSignedInt(translateX, bitsRequired, false);
        writeSignedInt(translateY, bitsRequired, true);
    }

    private void writeFloatPair(float float1, float float2)
    throws Exception
    {
        // Add a bit to the negative values to ensure they fit.
        float1 = float1 < 0 ? float1 - 1 : float1;
        float2 = float2 < 0 ? float2 - 1 : float2;
        // The 16 fraction bits are added to the integer bits.
        int bits = BitStreamWriter.bitsRequired((int)float1, (int)float2) + 16;
        // Write the amount of value bits for this group.
        writeUnsignedBits(bits, 5, false);
        writeFixedPoint(float1, bits, false);
        writeFixedPoint(float2, bits, false);
    }
    
    /// <summary>
    /// Writes the specified index as a short, followed by the extra int value.
    /// </summary>
    public void writeIndexed(int index, int extra)
    throws Exception
    {
        int data = 0 /* indexed flags */;
        // Index bits above the 10 bits left after the shift are lost by the short cast.
        data |= index << 6 /* atom index */;
        data |= 0x3F; /* low six bits all set */
        writeShort((short)data);
        // Type specific extra data.
        writeInt(extra);
    }

    /// <summary>
    /// Determines the shared minimum amount of non-sign bits required to represent all specified values.
    /// </summary>
    public static int bitsRequired(ContourEndPoints values)
    {
        return bitsRequiredCore(values, null);
    }

    /// <summary>
    /// Determines the shared minimum amount of non-sign bits required to represent all specified values.
    /// </summary>
    public static int bitsRequired(int... values)
    {
        return bitsRequiredCore(null, values);
    }

    private static int bitsRequiredCore(ContourEndPoints values, int[] data)
    {
        int length = values != null ? values.size() : data.length;
        // An empty value list has no bit count and is rejected.
        if( length == 0 )
        {
            throw new IllegalStateException();
        }
        // Determine the maximum value of all.
        int maxValue = 0;
        for(int i = 0; i < length; i++)
        {
            int value = values != null ? values.get(i) : data[i];
            // Always work on the absolute maximum value. The sign bit
            // cam be calculated from the outputs when needed.
            maxValue = Math.max(maxValue, value < 0 ? -value : value);
        }
        // Base 2 logarithm of the largest value, plus two.
        return (maxValue == 0 ? 0 : (int)MathFunctions.log(maxValue, 2)) + 2;
    }

    /// <summary>
    /// Get the underlying byte stream writer.
    /// </summary>
    public BinaryWriter getOutput()
    {
        return out;
    }
    
}
