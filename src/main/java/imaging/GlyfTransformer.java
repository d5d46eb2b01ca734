/*
 * Rebuilds glyf and loca table data from three byte streams: glyph records come from glyfData,
 * while readInstructions takes delta arrays from the locaData stream and raw instruction bytes
 * from the xMins stream. transformGlyf reads records until glyfData is used up, writing each
 * non-empty one padded to 4 bytes and logging its start offset, then one final end offset. The
 * loca format derived from those offsets is stored in the header passed in, so that header must be
 * serialized after this call.
 */
package imaging;

class GlyfTransformer {
    public static void transformGlyf(
        FontWriter2 out,
        byte[] glyfData,
        byte[] locaData,
        byte[] xMins,
        FontHeader headTable
    ) throws Exception {
        ByteBuffer2 glyfIn = new ByteBuffer2(glyfData);
        try {
            ByteBuffer2 locaIn = new ByteBuffer2(locaData);
            try {
                ByteBuffer2 xminIn = new ByteBuffer2(xMins);
                try {
                    CodeReader glyf = new CodeReader(glyfIn);
                    CodeReader loca = new CodeReader(locaIn);
                    CodeReader xmin = new CodeReader(xminIn);
                    ByteBuffer2 glyfOut = new ByteBuffer2();
                    try {
                        CodeWriter outputGlyf = new CodeWriter(glyfOut);
                        LocaTable locaTable = new LocaTable();
                        // Each offset is taken before its glyph is written; the extra offset after
                        // the loop ends the last glyph.
                        while (glyfIn.position() < glyfIn.size()) {
                            locaTable.getOffsets().add((int)glyfOut.position());
                            // Passed as (xmin, loca, glyf), these arrive as xmles, elmins and
                            // xray; only xray is parsed as glyph records.
                            GlyphHeader gloss = readGlyphRecord(xmin, loca, glyf);
                            if (!gloss.isEmpty()) {
                                gloss.write(outputGlyf);
                            }
                            Checks.pad(glyfOut, 4);
                        }
                        locaTable.getOffsets().add((int)glyfOut.position());
                        locaTable.finish();
                        headTable.setIndexToLocFormat(locaTable.isLongFormat());
                        out.writeData("glyf", glyfOut.toArray());
                        out.writeData("loca", locaTable.toBytes());
                    } finally {
                        glyfOut.close();
                    }
                } finally {
                    xminIn.close();
                }
            } finally {
                locaIn.close();
            }
        } finally {
            glyfIn.close();
        }
    }

    private static GlyphHeader readGlyphRecord(
        CodeReader xmles,
        CodeReader elmins,
        CodeReader xray
    ) throws Exception {
        // Peeks the contour count and rewinds two positions so the chosen reader sees it again; a
        // negative count marks a composite glyph.
        short contours = xray.readShortLittleEndian();
        xray.getInput().setPosition(xray.getInput().position() - 2);
        return (contours >= 0
            ? readSimpleGlyph(xray, elmins, xmles)
            : readCompositeGlyph(xray, elmins, xmles)
        );
    }

    private static GlyphHeader readCompositeGlyph(
        CodeReader xray,
        CodeReader elmins,
        CodeReader xmles
    ) throws Exception {
        short contours = xray.readShortLittleEndian();
        Segment2 segment = new Segment2();
        segment.contours = contours;
        segment.xMin = xray.readShortLittleEndian();
        segment.yMin = xray.readShortLittleEndian();
        segment.xMax = xray.readShortLittleEndian();
        segment.yMax = xray.readShortLittleEndian();
        segment.read(xray);
        if (segment.hasExtra) {
            segment.extra = readInstructions(xray, elmins, xmles);
        }
        return segment;
    }

    private static GlyphHeader readSimpleGlyph(
        CodeReader xray,
        CodeReader elmins,
        CodeReader xmles
    ) throws Exception {
        short contourCount = xray.readShortLittleEndian();
        SimpleGlyph gloss = new SimpleGlyph();
        // A count of 32767 means the real count and four bounds follow; otherwise bounds are
        // computed from the points.
        boolean precomputed = (contourCount == 32767);
        if (precomputed) {
            gloss.contours = xray.readShortLittleEndian();
            gloss.xMin = xray.readShortLittleEndian();
            gloss.yMin = xray.readShortLittleEndian();
            gloss.xMax = xray.readShortLittleEndian();
            gloss.yMax = xray.readShortLittleEndian();
        } else {
            gloss.contours = contourCount;
        }
        if (gloss.contours > 0) {
            ContourEndPoints contourEnds = new ContourEndPoints(gloss.contours);
            int pointsLength = 0;
            // Values are summed into inclusive end indices and one is added for the point total:
            // values 3 and 4 give ends 3 and 7 and 8 points, each with one flag byte.
            for (int i = 0; i < gloss.contours; i++) {
                pointsLength += (read255UShort(xray) & 0xFFFF);
                contourEnds.add(pointsLength);
            }
            pointsLength++;
            byte[] flags = xray.readBytes(pointsLength);
            gloss.points = new GlyphPoint[pointsLength];
            int x = 0, y = 0, contour = 0;
            for (int i = 0; i < pointsLength; i++) {
                while (contourEnds.get(contour) < i) contour++;
                GlyphPointRecord rec = GlyphPointRecord.read(xray, flags[i]);
                x += rec.dx;
                y += rec.dy;
                GlyphPoint point = new GlyphPoint(
                    rec.dx,
                    rec.dy,
                    x,
                    y,
                    rec.onCurve,
                    contourEnds.get(contour)
                );
                gloss.points[i] = point;
            }
            if (!precomputed) {
                gloss.computeBounds();
            }
            // A glyph with no contours reads no points and no instructions.
            gloss.instructions = readInstructions(xray, elmins, xmles);
        }
        return gloss;
    }

    private static byte[] readInstructions(
        CodeReader xray,
        CodeReader elmins,
        CodeReader xmles
    ) throws Exception {
        // Both sizes come from xray: the first sizes the delta array read from elmins and written
        // first, the second counts the raw bytes copied after it from xmles.
        int instructionSizePrecomp = read255UShort(xray), instructionSize =
            read255UShort(xray);
        ByteBuffer2 buffer = new ByteBuffer2();
        try {
            CodeWriter newsray = new CodeWriter(buffer);
            short[] generatedDeltas = readDeltaArray(elmins, instructionSizePrecomp);
            ShortArrayWriter.write(newsray, generatedDeltas);
            byte[] instructions = xmles.readBytes(instructionSize & 0xFFFF);
            newsray.writeBytes(instructions, 0, instructions.length);
            return buffer.toArray();
        } finally {
            buffer.close();
        }
    }

    // Codes 251 and 252 repeat the value two places back around one or two newly read values.
    private static short[] readDeltaArray(CodeReader input, int size)
            throws Exception {
        final int repeatThreeShorts = 251, repeatFiveShorts = 252;
        short cmd, x = 0;
        // Only the low 16 bits of size set the length. A 251 after [5, 9] reads one value, say 7,
        // and appends 5, 7, 5; repeat codes need two earlier values and room for all entries, or
        // an IllegalArgumentException is thrown.
        short[] ans = new short[size & 0xFFFF];
        int i = 0;
        while (i < ans.length) {
            cmd = input.readShort();
            if (cmd == repeatThreeShorts) {
                if (i < 2 || ans.length - i < 3) {
                    throw new IllegalArgumentException();
                }
                x = ans[i - 2];
                ans[i++] = x;
                ans[i++] = read255Short(input);
                ans[i++] = x;
                continue;
            }
            if (cmd == repeatFiveShorts) {
                if (i < 2 || ans.length - i < 5) {
                    throw new IllegalArgumentException();
                }
                x = ans[i - 2];
                ans[i++] = x;
                ans[i++] = read255Short(input);
                ans[i++] = x;
                ans[i++] = read255Short(input);
                ans[i++] = x;
                continue;
            }
            // Any other value is not a command: the input steps back one position so read255Short
            // reads it again as data.
            input.getInput().setPosition(input.getInput().position() - 1);
            ans[i++] = read255Short(input);
        }
        return ans;
    }

    private static int read255UShort(CodeReader input) throws Exception {
        // 0xfd introduces a little-endian int; 0xff adds 253 and 0xfe adds 506 to the next value,
        // so 0xff then 10 yields 263; other values return as is.
        final int highcode = 0xfd, lowdata = 0xfe, highdata = 0xff, lowcode = (highcode * 2);
        short value = input.readShort();
        switch (value) {
            case highcode:
                return input.readIntLittleEndian();
            case lowdata:
                return lowcode + input.readShort();
            case highdata:
                return highcode + input.readShort();
            default:
                return value;
        }
    }

    private static short read255Short(CodeReader input) throws Exception {
        // 0xfd is followed by a little-endian short returned directly. 250 negates the value after
        // it; 0xff and 0xfe add 253 or 506 to the next value, so 250, 0xff, 4 gives -257.
        final int highcode = 0xfd, lowdata = 0xfe, highdata = 0xff, negbyte = (highcode - 3),
            lowcode = highcode;
        short code = input.readShort();
        if (code == highcode) {
            return input.readShortLittleEndian();
        }
        short sign = (short)1;
        if (code == negbyte) {
            sign = (short)-1;
            code = input.readShort();
        }
        short value = code;
        if (code == highdata || code == lowdata) {
            value = (short)(lowcode * (code == highdata ? 1 : 2) + input.readShort());
        }
        value *= sign;
        return value;
    }
}
