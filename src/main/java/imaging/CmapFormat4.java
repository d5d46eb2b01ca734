/*
 * Reads and writes a segment-mapped cmap subtable limited to 16-bit codes. read decodes the
 * segment arrays into a flat code-to-glyph map, resolving each code either through its delta or
 * through the glyph id array. write emits one single-code segment per mapping using only deltas,
 * so its glyph id array is empty. The constructor trims the map before storing it, so both write
 * and getGlyphMap see only the entries that were kept.
 */
package imaging;

class CmapFormat4 extends CmapSubtable {
    private int language;

    public CmapFormat4(int platformId, int encodingId, CharsetMap glyphMap, int language) {
        super(platformId, encodingId, copyGlyphMapUntilTerminator(glyphMap));

        this.language = language;
    }

    /**
     * Stops at the first supplementary code point in keyAt order; that entry and every entry after
     * it are dropped.
     */
    private static CharsetMap copyGlyphMapUntilTerminator(CharsetMap glyphMap) {
        var result = new CharsetMap();

        for (int i = 0; i < glyphMap.size(); i++) {
            int code = glyphMap.keyAt(i);

            if (CodePointUtil.isSupplementary(code)) {
                break;
            }
            result.add(code, glyphMap.valueAt(i));
        }
        return result;
    }

    public static CmapFormat4 read(CodeReader reader, ChartContext context) throws Exception {
        var glyphMap = new CharsetMap();
        reader.getInput().seek(context.getOffset());

        int format = reader.readIntLittleEndian() & 0xFFFF;
        int length = reader.readIntLittleEndian() & 0xFFFF;
        int language = reader.readIntLittleEndian() & 0xFFFF;
        int segCountX2 = reader.readIntLittleEndian() & 0xFFFF;
        // searchRange, entrySelector, rangeShift
        reader.readIntLittleEndian();
        reader.readIntLittleEndian();
        reader.readIntLittleEndian();
        // segCountX2 holds twice the segment count, so a value of 10 gives 5 segments.
        int segCount = segCountX2 / 2;

        int[] endCodes = readUShortArray(reader, segCount);
        // Reserved pad
        reader.readIntLittleEndian();
        int[] startCodes = readUShortArray(reader, segCount);
        // Deltas are read signed, while the other arrays are masked to 0..65535.
        int[] idDeltas = readShortArray(reader, segCount);
        int[] idRangeOffsets = readUShortArray(reader, segCount);

        int subtableEnd = (int) context.getOffset() + length;
        // Whatever remains of the declared length after the four arrays is the glyph id array, at
        // two bytes per entry; a negative remainder gives zero entries.
        int glyphIdArrayLength = Math.max(0, (subtableEnd - (int) reader.getInput().position()) / 2);
        int slack = 4;

        // Read two extra entries when the input holds at least that much data past the declared end.
        if (subtableEnd + slack <= reader.getInput().length()) {
            glyphIdArrayLength += slack / 2;
        }
        int[] glyphIdArray = readUShortArray(reader, glyphIdArrayLength);

        for (int seg = 0; seg < segCount; seg++) {
            int code;
            for (code = startCodes[seg]; code <= endCodes[seg]; code++) {
                int glyph;
                if (code == 0xFFFF) {
                    // Required missing character glyph
                    glyph = 0;
                } else {
                    switch (idRangeOffsets[seg]) {
                        case 0:
                            // Delta arithmetic wraps at 65536: code 0xFFF0 with delta 0x20 gives
                            // 0x10, and code 65 with delta -64 gives 1; a result of 0xFFFF becomes
                            // glyph 0.
                            glyph = (code + idDeltas[seg]) & 0xFFFF;
                            if (glyph == 0xFFFF) {
                                glyph = 0;
                            }
                            break;

                        case 0xFFFF:
                            glyph = 0;
                            break;

                        default:
                            // Glyph index is taken from glyphIdArray through the range offset
                            int offsetIndex = (code - startCodes[seg]);
                            // The range offset counts bytes from this segment's own idRangeOffset
                            // entry, and the glyph id array starts right after the last of the
                            // segCount entries, so the index is offset/2 + (code - start) -
                            // (segCount - seg); for example, segCount 2, seg 0, offset 4 and code
                            // equal to start give index 0.
                            int glyphIndex = idRangeOffsets[seg] / 2 + offsetIndex - segCount + seg;
                            // An index outside the array, even counting the extra entries, maps
                            // the code to glyph 0 instead of failing.
                            if (glyphIndex < 0 || glyphIndex >= glyphIdArray.length) {
                                glyph = 0;
                                break;
                            }
                            glyph = glyphIdArray[glyphIndex];
                            // A glyph of 0 from the array stays 0; any other value gets the
                            // segment delta.
                            if (glyph != 0) {
                                glyph = (glyph + idDeltas[seg]) & 0xFFFF;
                            }
                            break;
                    }
                }
                glyphMap.put(code, glyph);
            }
        }

        return new CmapFormat4(context.getPlatformId(), context.getEncodingId(), glyphMap, language);
    }

    private static int[] readUShortArray(CodeReader reader, int count) throws Exception {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = reader.readIntLittleEndian() & 0xFFFF;
        }
        return values;
    }

    private static int[] readShortArray(CodeReader reader, int count) throws Exception {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = reader.readShortLittleEndian();
        }
        return values;
    }

    @Override
    public void write(CodeWriter writer) throws Exception {
        var initialPos = (int) writer.getOutput().position();

        // Format
        writer.writeShort(4);

        // Special case - if the glyph map, doesn't contain terminating mapping, generate it.
        final int terminator = 0xFFFF, terminatorGlyph = 0;
        boolean needsTerminator = !getGlyphMap().containsKey(terminator);

        // Util fields
        var segCount = getGlyphMap().size() + (needsTerminator ? 1 : 0);
        var segCountX2 = segCount * 2;
        // searchRange is twice the largest power of two not above segCount; for 3 segments,
        // floor(log2 3) = 1 gives 4, then entrySelector 1 and rangeShift 2.
        var searchRange = 2 << ((int) Math.floor(Math.log(segCount) / Math.log(2)));
        var entrySelector = (int) (Math.log(searchRange / 2.0) / Math.log(2.0));
        var rangeShift = 2 * segCount - searchRange;
        var endCodes = new int[segCount];
        var startCodes = new int[segCount];
        var idDeltas = new int[segCount];
        var idRangeOffsets = new int[segCount];
        var glyphIdArray = new int[0];

        // There is one segment per mapping, with start and end equal and idRangeOffset left at 0,
        // so the glyph comes only from the delta, which may be negative.
        for (int i = 0; i < getGlyphMap().size(); i++) {
            var code = getGlyphMap().keyAt(i);
            var glyph = (int) getGlyphMap().valueAt(i);
            endCodes[i] = code;
            startCodes[i] = code;
            idDeltas[i] = glyph - code;
        }

        // The added 0xFFFF segment maps to glyph 0 and goes last, after all map entries.
        if (needsTerminator) {
            endCodes[segCount - 1] = terminator;
            startCodes[segCount - 1] = terminator;
            idDeltas[segCount - 1] = terminatorGlyph - terminator;
        }

        // Length
        final int headerLength = 16;
        // Four arrays of segCount shorts take segCountX2 × 4 bytes after the 16-byte header, so 3
        // segments give a length of 40.
        writer.writeShort(headerLength + segCountX2 * 4 + glyphIdArray.length * 2);

        // Language
        writer.writeShort(language);

        writer.writeShort(segCountX2);
        writer.writeShort(searchRange);
        writer.writeShort(entrySelector);
        writer.writeShort(rangeShift);

        writeArray(endCodes, writer);

        // Reserved pad
        writer.writeShort(0);

        writeArray(startCodes, writer);
        writeArray(idDeltas, writer);
        writeArray(idRangeOffsets, writer);
        writeArray(glyphIdArray, writer);
    }

    private static void writeArray(int[] values, CodeWriter writer) throws Exception {
        for (var value : values) {
            writer.writeShort(value);
        }
    }

    public int getLanguage() {
        return language;
    }
}
