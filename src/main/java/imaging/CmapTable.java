/*
 * Loads a font's cmap table into a single code-to-glyph map and writes it back as one or more
 * subtables. read scans the encoding records, peeking at each subtable's format, then decodes only
 * the most preferred supported record. It wraps the result in the subclass that regenerates
 * matching subtables. buildGlyphList pairs each mapping with metrics, and writeTo serializes
 * whatever createSubtables returns, so the subclass decides what is written.
 */
package imaging;

import java.util.ArrayList;

abstract class CmapTable extends ByteEncoder2 {
    protected CharsetMap glyphMap;
    protected int language;

    protected CmapTable(CharsetMap glyphMap, int language) {
        this.glyphMap = glyphMap;
        this.language = language;
    }

    public static CmapTable read(CodeReader reader) throws Exception {
        int version = reader.readIntLittleEndian() & 0xFFFF;
        if (version != 0) {
            throw new IllegalStateException("Unexpected cmap table version.");
        }

        int tableCount = reader.readIntLittleEndian() & 0xFFFF;
        var encodingRecords = readEncodingRecords(reader, tableCount);

        return readSubtable(reader, encodingRecords);
    }

    private static ChartContext[] readEncodingRecords(CodeReader reader, int count) throws Exception {
        // Subtable offsets count from the table start, which lies four bytes back, before the
        // version and count fields.
        long base = reader.getInput().position() - 4;
        var records = new ChartContext[count];

        for (int i = 0; i < count; i++) {
            int platformId = reader.readIntLittleEndian() & 0xFFFF;
            int encodingId = reader.readIntLittleEndian() & 0xFFFF;
            int offset = reader.readInt();
            // Each record's format is peeked at its subtable, and the position is then restored so
            // the next record reads in sequence.
            long saved = reader.getInput().position();
            long subtableOffset = base + offset;
            reader.getInput().setPosition(subtableOffset);
            int format = reader.readIntLittleEndian() & 0xFFFF;
            reader.getInput().setPosition(saved);

            records[i] = new ChartContext(platformId, encodingId, format, subtableOffset);
        }
        return records;
    }

    private static CmapTable readSubtable(CodeReader reader, ChartContext[] records) throws Exception {
        // The preference order is platform 3 encoding 10 format 12, then platform 3 encoding 0
        // format 4, then platform 3 encoding 1 format 4, then any platform 0 format 4 record;
        // within each test the first matching record wins, and if none matches the method throws.
        var fullRecord = findRecord(records, 3, 10, 12);
        if (fullRecord != null) {
            var format12 = CmapFormat12.read(reader, fullRecord);
            return new FullUnicodeCmapTable(format12.getGlyphMap(), format12.getLanguage());
        }

        var symbolRecord = findRecord(records, 3, 0, 4);
        if (symbolRecord != null) {
            var format4 = CmapFormat4.read(reader, symbolRecord);
            return new EncodedCmapTable(format4.getGlyphMap(), format4.getLanguage(), symbolRecord.getPlatformId(), symbolRecord.getEncodingId());
        }

        var bmpRecord = findRecord(records, 3, 1, 4);
        if (bmpRecord != null) {
            var format4 = CmapFormat4.read(reader, bmpRecord);
            return new EncodedCmapTable(format4.getGlyphMap(), format4.getLanguage(), bmpRecord.getPlatformId(), bmpRecord.getEncodingId());
        }

        var unicodeRecord = findRecordByEncoding(records, 0, 4);
        if (unicodeRecord != null) {
            var format4 = CmapFormat4.read(reader, unicodeRecord);
            return new EncodedCmapTable(format4.getGlyphMap(), format4.getLanguage(), unicodeRecord.getPlatformId(), unicodeRecord.getEncodingId());
        }
        throw new IllegalStateException("Cannot find a required cmap encoding record.");
    }

    private static ChartContext findRecord(ChartContext[] records, int platformId, int encodingId, int format) {
        for (var context : records) {
            if (context.getPlatformId() == platformId && context.getEncodingId() == encodingId && context.getFormat() == format) {
                return context;
            }
        }

        return null;
    }

    /**
     * Matches platform and format only; the encoding id is not compared.
     */
    private static ChartContext findRecordByEncoding(ChartContext[] records, int platformId, int format) {
        for (var context : records) {
            if (context.getPlatformId() == platformId && context.getFormat() == format) {
                return context;
            }
        }

        return null;
    }

    public GlyphMapper buildGlyphList(HorizontalMetricsTable2 metrics2,
                                      HorizontalMetricsTable metrics, boolean withProviders) {
        var glyphMapper = new GlyphMapper(withProviders);

        for (int i = 0; i < glyphMap.size(); i++) {
            int code = glyphMap.keyAt(i);
            int glyphId = (int) glyphMap.valueAt(i);
            // The first metric pair always comes from metrics2; without metrics, the same pair is
            // repeated for the second.
            var longMetric = metrics2.getMetric(glyphId);
            Glyph glyph;

            if (metrics != null) {
                var horMetric = metrics.getMetric(glyphId);
                glyph = new Glyph(code, glyphId, longMetric.advanceWidth, longMetric.leftSideBearing, horMetric.advanceWidth, horMetric.leftSideBearing);
            } else {
                glyph = new Glyph(code, glyphId, longMetric.advanceWidth, longMetric.leftSideBearing,
                        longMetric.advanceWidth, longMetric.leftSideBearing);
            }
            glyphMapper.add(glyph);

            // When several codes map to glyph 0, the last one seen becomes the notdef glyph.
            if (glyph.getGlyphId() == 0) {
                glyphMapper.setNotdefGlyph(glyph);
            }
        }
        return glyphMapper;
    }

    public void setGlyphMap(CharsetMap glyphMap) {
        this.glyphMap = glyphMap;
    }

    @Override
    void writeTo(CodeWriter writer) throws Exception {
        // Each subtable is serialized first so that its length is known before the offsets are
        // written.
        var subtables = createSubtables();
        var bytes = new ArrayList<byte[]>();

        for (var subtable : subtables) {
            ListUtils.addAndGetIndex(bytes, subtable.toBytes());
        }

        // Version
        writer.writeShort(0);

        writer.writeShort(subtables.length);

        // The header takes four bytes and each encoding record eight (two ids and an offset), so
        // with 2 subtables the first starts at 20 and the second at 20 plus the first one's
        // length.
        final int dataStart = 4 + 8 * subtables.length;

        int offset = dataStart;

        for (int i = 0; i < subtables.length; i++) {
            writer.writeShort(subtables[i].getPlatformId());
            writer.writeShort(subtables[i].getEncodingId());
            writer.writeLong(offset);

            offset += bytes.get(i).length;
        }

        // Subtable bytes follow in the same order as their records, which is what keeps the
        // running offsets correct.
        for (int i = 0; i < subtables.length; i++) {
            writer.writeAllBytes(bytes.get(i));
        }
    }

    protected abstract CmapSubtable[] createSubtables();

    public abstract boolean isSymbol();
}
