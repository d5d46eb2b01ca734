/*
 * Holds one segment of a character map and writes its start code, end code and delta in that
 * order.
 */
package imaging;

class CmapSegment {
    public int startCode;
    public short endCode;
    public short idDelta;

    public void writeTo(CodeWriter w) throws Exception {
        w.writeIntLittleEndian(this.startCode & 0xFFFF);
        w.writeShort(this.endCode);
        w.writeShort(this.idDelta);
    }
}
