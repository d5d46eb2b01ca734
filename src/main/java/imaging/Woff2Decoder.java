/*
 * Rebuilds a font from an sfnt container whose hdmx, VDMX and cvt tables hold compact delta
 * encodings and whose glyf table is rebuilt with two extra streams. It first parses head, maxp,
 * hhea and hmtx, whose glyph count, units per em and advance widths the hdmx decoding needs, then
 * sends every table to a new writer: listed tables are decoded, glyf goes to GlyfTransformer, and
 * the rest are copied. loca and head are skipped in the loop; GlyfTransformer writes loca, and
 * head is written last so the loca format set there is included.
 */
package imaging;

class Woff2Decoder {
    /**
     * A tag's position here selects its case below: 0 hdmx, 1 VDMX, 2 cvt, 3 loca, 4 glyf, 5 head;
     * a tag matching no case is copied unchanged.
     */
    private static final AttributeIndex passThroughTags = new AttributeIndex(
        "hdmx",
        "VDMX",
        "cvt ",
        "loca",
        "glyf",
        "head"
    );

    public static byte[] decodeFont(byte[] fontData, byte[] glyphData, byte[] elmData)
            throws Exception {
        ByteBuffer2 xray = new ByteBuffer2(fontData);
        try {
            SfntFont font = new SfntFont(xray);
            font.validate();
            font.loadTable("head");
            FontHeader headTable = FontHeader.read(font.getReader());
            font.loadTable("maxp");
            MaxpTable maxp = new MaxpTable(font.getReader());
            font.loadTable("hhea");
            HeadTable hhead = new HeadTable(font.getReader());
            font.loadTable("hmtx");
            HorizontalMetricsTable2 hmtx = new HorizontalMetricsTable2(
                font.getReader(),
                hhead.yMax & 0xFFFF,
                maxp.numGlyphs & 0xFFFF
            );
            FontWriter2 nfont = new FontWriter2(font.getHeader().version);
            for (TableRecord entry : (Iterable<TableRecord>) font.getTables().values()) {
                switch (passThroughTags.indexOf(entry.tag)) {
                    case 0:
                        // hdmx
                        nfont.writeData(
                            entry.tag,
                            decodeHdmx(
                                font.getTableData(entry.tag),
                                maxp.numGlyphs,
                                headTable.unitsPerEm,
                                hmtx
                            )
                        );
                        break;
                    case 1:
                        // VDMX
                        nfont.writeData(entry.tag, decodeVdmx(font.getTableData(entry.tag)));
                        break;
                    case 2:
                        // cvt
                        nfont.writeData(entry.tag, decodeCvt(font.getTableData(entry.tag)));
                        break;
                    // glyphData and elmData become transformGlyf's locaData and xMins, supplying
                    // delta arrays and instruction bytes.
                    case 4:
                        // glyf and loca
                        GlyfTransformer.transformGlyf(
                            nfont,
                            font.getTableData(entry.tag),
                            glyphData,
                            elmData,
                            headTable
                        );
                        break;
                    case 3:
                    case 5:
                        // head and loca, do nothing
                        break;
                    default:
                        nfont.writeData(entry.tag, font.getTableData(entry.tag));
                        break;
                }
            }
            // Written after the loop because transformGlyf has set the head's loca format by then.
            nfont.writeData("head", headTable.toBytes());
            return nfont.toBytes();
        } finally {
            xray.close();
        }
    }

    private static byte[] decodeCvt(byte[] cvtData) throws Exception {
        ByteBuffer2 cvtIn = new ByteBuffer2(cvtData);
        try {
            CodeReader xray = new CodeReader(cvtIn);
            int numUnits = xray.readIntLittleEndian();
            ByteBuffer2 buf = new ByteBuffer2((numUnits & 0xFFFF) * 2);
            try {
                CodeWriter cvt = new CodeWriter(buf);
                int prev = 0;
                for (int i = 0; i < (numUnits & 0xFFFF); i++) {
                    int curr = prev;
                    // Each value is a delta from the previous one. Below 238 the code is the
                    // delta; 248 to 255 add 238 times (code - 247) plus the next value, so 250
                    // then 10 adds 724; 239 to 247 subtract 238 times (code - 239) plus the next
                    // value; 238 is followed by a little-endian short.
                    int delta = xray.readShort();
                    if (delta < 238) {
                        curr += delta;
                    } else if (delta >= 248 && delta <= 255) {
                        curr += 238 * (delta - 248 + 1) + xray.readShort();
                    } else if (delta >= 239 && delta <= 247) {
                        curr -= 238 * (delta - 239) + xray.readShort();
                    } else {
                        curr += xray.readShortLittleEndian();
                    }
                    // The running value is wrapped once into signed 16-bit range, so 32767 + 1
                    // becomes -32768.
                    if (curr < -32768) {
                        curr += 65536;
                    } else if (curr > 32767) {
                        curr -= 65536;
                    }
                    cvt.writeShort(curr);
                    prev = curr;
                }
                return buf.toArray();
            } finally {
                buf.close();
            }
        } finally {
            cvtIn.close();
        }
    }

    private static byte[] decodeHdmx(
        byte[] hdmxData,
        int numGlyphs,
        int unitsPerEm,
        HorizontalMetricsTable2 hmtx
    ) throws Exception {
        ByteBuffer2 hdmxIn = new ByteBuffer2(hdmxData);
        try {
            CodeReader input = new CodeReader(hdmxIn);
            int version = input.readIntLittleEndian();
            // A version with all 16 low bits set is rewritten as version 0 followed by the data
            // after the first two bytes, with no decoding.
            if ((version & 0xFFFF) == 0xFFFF) {
                ByteBuffer2 buf = new ByteBuffer2();
                try {
                    CodeWriter output = new CodeWriter(buf);
                    output.writeIntLittleEndian(0xFFFF - (version & 0xFFFF));
                    output.writeBytes(hdmxData, 2, hdmxData.length - 2);
                    return buf.toArray();
                } finally {
                    buf.close();
                }
            }
            HdmxTable hdmx = new HdmxTable();
            hdmx.version = version;
            hdmx.ppem = numGlyphs & 0xFFFF;
            int numRecords = input.readIntLittleEndian();
            hdmx.recordSize = input.readInt();
            hdmx.records = new HdmxDeviceRecord[numRecords & 0xFFFF];
            for (int i = 0; i < (numRecords & 0xFFFF); i++) {
                HdmxRecordHeader hdrmxRecord = HdmxRecordHeader.read(input);
                HdmxDeviceRecord record = new HdmxDeviceRecord();
                record.maxWidth = hdrmxRecord.maxWidth;
                record.pixelSize = hdrmxRecord.ppem;
                record.widths = new byte[numGlyphs];
                hdmx.records[i] = record;
            }
            // Width deltas follow the headers in the same buffer, record by record and within each
            // record glyph by glyph.
            ShortValueReader widthsDeltas = new ShortValueReader(hdmxIn);
            for (int j = 0; j < (numRecords & 0xFFFF); j++) {
                for (int i = 0; i < (numGlyphs & 0xFFFF); i++) {
                    // The advance is scaled to pixelSize, rounded in 1/64 units and then to whole
                    // pixels, and the stored delta corrects it. For pixelSize 12, advance 500 and
                    // unitsPerEm 1000: (384000 + 500) / 1000 = 384, plus 32 is 416, and 416 / 64 =
                    // 6.
                    int width = (64 * (hdmx.records[j].pixelSize & 0xFF) *
                        hmtx.getMetric(i).advanceWidth + (unitsPerEm & 0xFFFF) / 2) / (unitsPerEm &
                        0xFFFF) + 32;
                    width /= 64;
                    int delta = widthsDeltas.readShort();
                    hdmx.records[j].widths[i] = (byte)(width + delta);
                }
            }
            hdmx.computeRecordSize();
            return hdmx.encodeToBytes();
        } finally {
            hdmxIn.close();
        }
    }

    private static byte[] decodeVdmx(byte[] vdmxData) throws Exception {
        ByteBuffer2 vdmxIn = new ByteBuffer2(vdmxData);
        try {
            CodeReader input = new CodeReader(vdmxIn);
            ByteBuffer2 newVdmx = new ByteBuffer2();
            try {
                CodeWriter output = new CodeWriter(newVdmx);
                int version = input.readIntLittleEndian();
                // Versions 0xFFFF and 0xFFFE are rewritten as 0 or 1 followed by the bytes after
                // the first two, with no decoding.
                if ((version & 0xFFFF) == 0xFFFF || (version & 0xFFFF) == 0xFFFE) {
                    output.writeIntLittleEndian(0xFFFF - (version & 0xFFFF));
                    output.writeBytes(vdmxData, 2, vdmxData.length - 2);
                    return newVdmx.toArray();
                }
                int numRecs = input.readIntLittleEndian();
                int numRatios = input.readIntLittleEndian();
                output.writeIntLittleEndian(version & 0xFFFF);
                output.writeIntLittleEndian(numRecs & 0xFFFF);
                output.writeIntLittleEndian(numRatios & 0xFFFF);
                // Header counts are written back and the ratio data, six bytes per ratio, is
                // copied unchanged.
                output.writeAllBytes(input.readBytes((numRatios & 0xFFFF) * 6));
                for (int i = 0; i < (numRecs & 0xFFFF); i++) {
                    // Entry j predicts its first field as 8 + j plus a delta; xRatio and yRatio
                    // predict the other two from it with rounding by 1024 / 2048, the second
                    // negated. For 12 and xRatio 2048: (24576 + 1024) / 2048 = 12.
                    int yStart = 8;
                    int numEntries = input.readIntLittleEndian();
                    short xRatio = input.readShortLittleEndian();
                    short yRatio = input.readShortLittleEndian();
                    SegmentTable table = new SegmentTable();
                    table.segments = new CmapSegment[numEntries & 0xFFFF];
                    // Deltas come from the same buffer, three per entry.
                    ShortValueReader deltas = new ShortValueReader(vdmxIn);
                    for (int j = 0; j < (numEntries & 0xFFFF); j++) {
                        table.segments[j] = new CmapSegment();
                        short yDelta = deltas.readShort();
                        short yEndDelta = deltas.readShort();
                        short yMaxDelta = deltas.readShort();
                        table.segments[j].startCode = (yStart & 0xFFFF) + yDelta;
                        int xMin = ((table.segments[j].startCode & 0xFFFF) * xRatio + 1024) / 2048;
                        int xMax = -((table.segments[j].startCode & 0xFFFF) * yRatio + 1024) / 2048;
                        table.segments[j].endCode = (short)(xMin + yEndDelta);
                        table.segments[j].idDelta = (short)(xMax + yMaxDelta);
                        yStart++;
                    }
                    table.writeTo(output);
                }
                return newVdmx.toArray();
            } finally {
                newVdmx.close();
            }
        } finally {
            vdmxIn.close();
        }
    }
}
