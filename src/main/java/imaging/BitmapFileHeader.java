/*
 * Holds the five fields of a bitmap file header, 2+4+2+2+4 = 14 bytes. readFrom and writeTo handle
 * them in the same order, so a header that is read and then written keeps that layout.
 */
package imaging;

public class BitmapFileHeader {

    BitmapFileHeader() {
        signature = 19778;
        fileSize = 0L;
        reserved1 = 0;
        reserved2 = 0;
        dataOffset = 0L;
    }

    void readFrom(BinaryReader reader) throws Exception {
        signature = reader.readUnsignedShort();
        fileSize = reader.readUnsignedInt();
        reserved1 = reader.readUnsignedShort();
        reserved2 = reader.readUnsignedShort();
        dataOffset = reader.readUnsignedInt();
    }

    void writeTo(BinaryWriter writer) throws Exception {
        // Each int or short cast keeps only the low 16 or 32 bits, so the unsigned values held in
        // wider Java types go out at their field width.
        writer.writeShort((short) (signature & 0xffff));
        writer.writeInt((int) (fileSize & 0xffffffff));
        writer.writeShort((short) (reserved1 & 0xffff));
        writer.writeShort((short) (reserved2 & 0xffff));
        writer.writeInt((int) (dataOffset & 0xffffffff));
    }

    /**
     * Unsigned 16-bit fields live in int and unsigned 32-bit fields in long, so values read back
     * are never negative.
     */
    int signature;// unsigned;
    long fileSize;// unsigned;
    int reserved1;// unsigned;
    int reserved2;// unsigned;
    long dataOffset;// unsigned;
}
