/*
 * Reads and writes a segmented-coverage cmap subtable. read expands every group into one
 * code-to-glyph entry per code, and write emits each entry as its own one-code group, so a table
 * that is read and then written keeps the same mappings but not the same grouping.
 */
package imaging;

class CmapFormat12 extends CmapSubtable {
    private int language;

    public CmapFormat12(int platformId, int encodingId, CharsetMap glyphMap, int language) {
        super(platformId, encodingId, glyphMap);

        this.language = language;
    }

    public static CmapFormat12 read(CodeReader reader, ChartContext context) throws Exception {
        reader.getInput().seek(context.getOffset());

        // Format
        int format = reader.readIntLittleEndian() & 0xFFFF;

        // Reserved
        reader.readIntLittleEndian();

        // Length
        reader.readInt();

        int language = reader.readInt();
        int groupCount = reader.readInt();
        var glyphMap = new CharsetMap();

        // A later group overwrites an earlier one for the same code, and the put after the loop
        // overrides any group's mapping for 0xFFFF.
        for (int i = 0; i < groupCount; i++) {
            int startCharCode = reader.readInt();
            int endCharCode = reader.readInt();
            int startGlyphId = reader.readInt();
            // Reversed or negative ranges are rejected before expanding; each code in a range gets
            // the next glyph id, so codes 0x20..0x22 starting at glyph 3 map to 3, 4 and 5.
            if (startCharCode > endCharCode || startCharCode < 0 || startGlyphId < 0) {
                throw new IllegalStateException("Invalid Format12 'cmap' table entry.");
            }

            for (int j = startCharCode; j <= endCharCode; j++) {
                glyphMap.put(j, startGlyphId++);
            }
        }
        // Ensure that glyph with 0xFFFF code is present
        glyphMap.put(0xFFFF, 0);

        return new CmapFormat12(context.getPlatformId(), context.getEncodingId(), glyphMap, language);
    }

    @Override
    public void write(CodeWriter writer) throws Exception {
        // Format
        writer.writeIntLittleEndian(12);

        // Reserved
        writer.writeIntLittleEndian(0);

        // Length
        final int headerLength = 16;
        final int bytesPerGroup = 12;
        // The 16 header bytes precede the groups, and each one-code group takes 12 bytes, so 2
        // mappings give a length of 40.
        int length = headerLength + bytesPerGroup * getGlyphMap().size();
        writer.writeInt(length);

        // Language
        writer.writeInt(language);

        int groupCount = getGlyphMap().size();
        writer.writeInt(groupCount);

        for (int i = 0; i < getGlyphMap().size(); i++) {
            var code = getGlyphMap().keyAt(i);
            var glyph = (int) getGlyphMap().valueAt(i);
            // Start and end code are the same, so each group maps exactly one code.
            writer.writeInt(code);
            writer.writeInt(code);
            writer.writeInt(glyph);
        }
    }

    public int getLanguage() {
        return language;
    }
}
