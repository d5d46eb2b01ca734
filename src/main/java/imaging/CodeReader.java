/*
 * Reads typed values from a ByteSink through a BinaryReader. Most multi-byte values pass through
 * ConnectorFactory's reverse helpers before being returned, while readMedium and readChars build
 * their results from single bytes.
 */
package imaging;

public class CodeReader {

    private BinaryReader reader;

    public CodeReader(ByteSink stream) throws Exception {
        this.reader = new BinaryReader(stream);
    }

    public ByteSink getInput() throws Exception {
        return this.reader.getStream();
    }

    public int readInt() throws Exception {
        return ConnectorFactory.reverseInt(reader.readInt());
    }

    public long readLong() throws Exception {
        return ConnectorFactory.reverseLowInt(reader.readUnsignedInt());
    }

    public short readShortLittleEndian() throws Exception {
        return ConnectorFactory.reverseShort(reader.readShort());
    }

    public int readIntLittleEndian() throws Exception {
        return ConnectorFactory.reverseLowShort(reader.readUnsignedShort());
    }

    public long readLongLittleEndian() throws Exception {
        return ConnectorFactory.reverseLong(reader.readLong());
    }

    /**
     * The three bytes are weighted big-endian: b[0] by 65536, b[1] by 256 and b[2] by 1. So bytes
     * 01 02 03 give 66051, and the result always lies between 0 and 16777215.
     */
    public int readMedium() throws Exception {
        byte[] b = reader.readBytes(3);
        int result = 0;
        for (int i = 2, t = 1; i >= 0; i--, t <<= 8)
            result += (b[i] & 0xFF) * t;
        return result;
    }

    public short readShort() throws Exception {
        // Reads a single byte, not two, and widens it to short.
        return reader.readUnsignedByte();
    }

    public short readByteAsShort() throws Exception {
        return (short) reader.readByte();
    }

    public byte[] readBytes(int count) throws Exception {
        return reader.readBytes(count);
    }

    public char[] readChars(int count) throws Exception {
        char[] array = new char[count];
        for (int i = 0; i < array.length; i++)
            array[i] = (char) (reader.readUnsignedByte() & 0xFF);
        return array;
    }
}
