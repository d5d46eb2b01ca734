/*
 * Reads a vertical header table field by field from a CodeReader and writes it back in the same
 * order. Only two version values are accepted; any other raises UnsupportedOperationException
 * before further fields are read. The version is read and written as a long, and two count fields
 * are read as ints but written as their low 16 bits.
 */
package imaging;

class VerticalHeaderTable extends ByteEncoder2 {
    long version;
    short ascender;
    short descender;
    short lineGap;
    int advanceHeightMax;
    short minTopSideBearing;
    short minBottomSideBearing;
    short yMaxExtent;
    short caretSlopeRise;
    short caretSlopeRun;
    short caretOffset;
    short reserved1;
    short reserved2;
    short reserved3;
    short reserved4;
    short metricDataFormat;
    int numberOfVMetrics;

    VerticalHeaderTable(CodeReader r) throws Exception {
        this.version = r.readLong();
        // The version is compared as an unsigned 32-bit value against the two accepted values.
        if ((this.version & 0xFFFFFFFFL) != 65536L && (this.version & 0xFFFFFFFFL) != 69632L) {
            throw new UnsupportedOperationException("Unsupported font vertical header version.");
        }
        this.ascender = r.readShortLittleEndian();
        this.descender = r.readShortLittleEndian();
        this.lineGap = r.readShortLittleEndian();
        // Read as an int, like numberOfVMetrics below, yet both are written back as their low 16
        // bits; e.g. 70000 would be written as 4464.
        this.advanceHeightMax = r.readIntLittleEndian();
        this.minTopSideBearing = r.readShortLittleEndian();
        this.minBottomSideBearing = r.readShortLittleEndian();
        this.yMaxExtent = r.readShortLittleEndian();
        this.caretSlopeRise = r.readShortLittleEndian();
        this.caretSlopeRun = r.readShortLittleEndian();
        this.caretOffset = r.readShortLittleEndian();
        this.reserved1 = r.readShortLittleEndian();
        this.reserved2 = r.readShortLittleEndian();
        this.reserved3 = r.readShortLittleEndian();
        this.reserved4 = r.readShortLittleEndian();
        this.metricDataFormat = r.readShortLittleEndian();
        this.numberOfVMetrics = r.readIntLittleEndian();
    }

    @Override
    void writeTo(CodeWriter w) throws Exception {
        // The write order mirrors the constructor's read order field for field.
        w.writeLong(this.version);
        w.writeShort(this.ascender);
        w.writeShort(this.descender);
        w.writeShort(this.lineGap);
        w.writeShort(this.advanceHeightMax & 0xFFFF);
        w.writeShort(this.minTopSideBearing);
        w.writeShort(this.minBottomSideBearing);
        w.writeShort(this.yMaxExtent);
        w.writeShort(this.caretSlopeRise);
        w.writeShort(this.caretSlopeRun);
        w.writeShort(this.caretOffset);
        w.writeShort(this.reserved1);
        w.writeShort(this.reserved2);
        w.writeShort(this.reserved3);
        w.writeShort(this.reserved4);
        w.writeShort(this.metricDataFormat);
        w.writeShort(this.numberOfVMetrics & 0xFFFF);
    }
}
