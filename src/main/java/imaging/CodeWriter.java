/*
 * Writes typed values to a ByteSink through a BinaryWriter, pairing with CodeReader. Most values
 * pass through the same ConnectorFactory reverse helpers before the write, and writeMedium splits
 * its value into three bytes itself.
 */
package imaging;

public class CodeWriter {

    private BinaryWriter writer;

    public CodeWriter(ByteSink stream) throws Exception {
        this.writer = new BinaryWriter(stream);
    }

    public ByteSink getOutput() throws Exception {
        return this.writer.getStream();
    }

    public void writeInt(int i) throws Exception {
        writer.writeInt(ConnectorFactory.reverseInt(i));
    }

    public void writeLong(long value) throws Exception {
        // Only the low 32 bits of the reversed value are kept and written with writeInt, matching
        // readLong's unsigned-int read.
        writer.writeInt((int)(ConnectorFactory.reverseLowInt(value) & 0xFFFFFFFFL));
    }

    public void writeShort(int value) throws Exception {
        writer.writeShort(ConnectorFactory.reverseShort((short)value));
    }

    public void writeIntLittleEndian(int i) throws Exception {
        writer.writeShort(ConnectorFactory.reverseLowShort(i));
    }

    public void writeMedium(int value) throws Exception {
        // Bits 16 to 23 are written first, then 8 to 15, then 0 to 7. So 0x010203 becomes 01 02
        // 03, and bits above 23 are dropped.
        byte b2 = (byte) ((value & 0xFF0000) >> 16);
        byte b1 = (byte) ((value & 0xFF00) >> 8);
        byte b0 = (byte) (value & 0xFF);
        writer.writeByte(b2);
        writer.writeByte(b1);
        writer.writeByte(b0);
    }

    public void writeLongLittleEndian(long value) throws Exception {
        writer.writeLong(ConnectorFactory.reverseLong(value));
    }

    public void writeByte(byte value) throws Exception {
        writer.writeByte(value);
    }

    public void writeBytes(byte[] data, int index, int length) throws Exception {
        writer.write(data, index, length);
    }

    public void writeAllBytes(byte[] data) throws Exception {
        writer.write(data, 0, data.length);
    }
}
