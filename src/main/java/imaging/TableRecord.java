/*
 * Holds one font-directory entry (tag, checksum, offset, length), reads and writes it, and
 * computes table checksums.
 */
package imaging;

class TableRecord {
    public String tag;
    public int checksum;
    public long offset;
    public long length;

    public TableRecord() { }

    public static TableRecord read(CodeReader e) throws Exception {
        TableRecord record = new TableRecord();
        // The tag is decoded with the platform default charset, while write emits the low byte of
        // each char.
        record.tag = new String(e.readBytes(4));
        record.checksum = e.readInt();
        record.offset = e.readLong();
        record.length = e.readLong();
        return record;
    }

    public void write(CodeWriter d) throws Exception {
        for (int i = 0; i < tag.length(); i++) d.writeByte((byte) tag.charAt(i));
        d.writeInt(checksum);
        d.writeLong(offset);
        d.writeLong(length);
    }

    public static int calculateChecksum(byte[] bs) {
        return calculateChecksum(bs, 0, bs.length);
    }

    public static int calculateChecksum(byte[] bs, int start, int end) {
        int sum = 0;
        int pos = start;
        // end is exclusive. Whole words are read big-endian and summed with int wraparound, and a
        // tail of 1 to 3 bytes is padded with zeros on the right. For example, {1,2,3,4,5} gives
        // 0x01020304 + 0x05000000 = 0x06020304.
        int wordCount = (end - start) / 4;
        for (int w = 0; w < wordCount; w++) {
            int b0 = bs[pos++] & 255;
            int b1 = bs[pos++] & 255;
            int b2 = bs[pos++] & 255;
            sum += (bs[pos++] & 255) | (b2 << 8) | (b1 << 16) | (b0 << 24);
        }
        int t0 = pos < end ? bs[pos++] & 255 : 0;
        int t1 = pos < end ? bs[pos++] & 255 : 0;
        return sum + (0 | ((pos < end ? bs[pos] & 255 : 0) << 8) | (t1 << 16) | (t0 << 24));
    }
}
