/*
 * Writes a list of cmap segments: the segment count, then the low byte of the first and of the
 * last start code, then each segment in array order.
 */
package imaging;

class SegmentTable {
    public CmapSegment[] segments;

    public void writeTo(CodeWriter w) throws Exception {
        w.writeIntLittleEndian(this.segments.length);
        // An empty array throws ArrayIndexOutOfBoundsException here, after the count has already
        // been written.
        byte code1 = (byte)(this.segments[0].startCode & 0xFFFF);
        w.writeByte(code1);
        w.writeByte((byte)(this.segments[this.segments.length - 1].startCode & 0xFFFF));
        CmapSegment[] all = this.segments;
        int count = all.length;
        int index = 0;
        while (index < count) {
            CmapSegment segment = all[index];
            segment.writeTo(w);
            ++index;
        }
    }
}
