/*
 * Decodes point lists in three encodings (running variable-length deltas, 16-bit pairs or raw
 * packed values) and turns a point list plus per-point type bytes into a Path of figures, lines
 * and cubic curves. Each count is checked against the remaining bytes before an array is
 * allocated. Data flagged as transparent is reported through the context rather than decoded.
 */
package imaging;

class RunLengthDecoder2 {
    private BinaryRecordReader reader;
    private RecordContext context;

    // Create a decoder that reads from the context's reader.
    public RunLengthDecoder2(RecordContext context) {
        this(context.getReader(), context);
    }

    public RunLengthDecoder2(BinaryRecordReader reader, RecordContext context) {
        this.reader = reader;
        this.context = context;
    }


    public Path decodePath() throws Exception {
        Path path = new Path();

        // One int is discarded before the point count; a count of one or less returns an empty
        // path with no further reads.
        reader.readInt();

        int pointCount = reader.readInt();
        if (pointCount <= 1) return path;

        ControlFlags flags = new ControlFlags();
        flags.readFlags(reader);
        // Transparent data is reported, which also enables the output, and an empty path is
        // returned.
        if (flags.isTransparent()) {
            rejectRle();
            return path;
        }

        reader.readShort();

        long[] points = decodePoints(pointCount, flags.isStretched(), flags.isCompressed());

        int[] typeA = new int[pointCount];
        int[] typeB = new int[pointCount];
        readRunTypes(flags, typeA, typeB);

        // Align to the next 4-byte boundary.
        if (reader.getStream().getPosition() % 4 != 0)
            reader.getStream().seek(reader.getStream().getPosition() + (4 - reader.getStream().getPosition() % 4));

        buildPath(path, points, typeA, typeB);

        return path;
    }

    public Path decodeBitmap() throws Exception {
        int count = reader.readInt();
        checkCount(count);

        var points = reader.readLongArray(count);
        Path path = new Path();

        // All the points become a single figure through PathStartOp.fromPoints.
        path.add(PathStartOp.fromPoints(points, false, true));
        return path;
    }

    /**
     * compressed selects readRuns; otherwise vectorCount selects 16-bit pairs, and with neither
     * set the points are read as raw values.
     */
    public long[] decodePoints(int count, boolean compressed, boolean vectorCount) throws Exception {
        if (compressed) {
            return readRuns(count);
        } else {
            return vectorCount ? readDeltas(count) : readAbsolute(count);
        }
    }

    /**
     * Reads a signed value in one or two bytes. With bit 7 clear, the low seven bits give -64 to
     * 63 (0x7F gives -1). With bit 7 set, 15 bits give -16384 to 16383 (0x81 0x02 gives 258, and
     * 0xC0 0x00 gives -16384).
     */
    static int readRunCount(BinaryRecordReader reader) throws Exception {
        int b0, value;

        b0 = reader.readUnsignedByte() & 0xFF;
        if ((b0 & 0x80) != 0) {
            int b1 = reader.readUnsignedByte() & 0xFF;
            value = (((b0 & 0x7F) << 8) + b1);
            if (value > 16383) value = (value - 32768);
        } else {
            value = (b0 & 0x7F);
            if (value > 63) value = (value - 128);
        }

        return value;
    }


    // Assemble a decoded point and type sequence into a path of figures, lines and Bezier curves.
    private static void buildPath(Path path, long[] points, int[] types, int[] typeA) {
        long p0 = points[0];
        long A0 = points[0];
        int num = 0;

        PathStartOp figureOp = new PathStartOp();
        path.add(figureOp);

        // Point 0 opens the first figure and its type is never read. Low-nibble type 0 starts a
        // new figure, 1 adds a line from the previous point, 3 collects Bezier points, and any
        // other value throws; bit 8 of the previous point's high nibble closes the figure being
        // left.
        for (int n = 1; n < points.length; n++) {
            switch (types[n]) {
                case 0 -> {
                    if ((typeA[n - 1] & 8) != 0) figureOp.setClosed(true);
                    figureOp = new PathStartOp();
                    path.add(figureOp);
                }

                case 1 -> {
                    figureOp.addLine(p0, points[n]);
                }

                case 3 -> {
                    if (num == 0) A0 = p0;
                    num += 1;

                    // Every third type-3 point emits a curve that starts at the point before the
                    // three; for example, types 1,3,3,3 at points 1 to 4 give a line p0-p1 and a
                    // curve through p1, p2, p3 and p4.
                    if (num == 3) {
                        figureOp.add(new CurveSegment(A0, points[n - 2], points[n - 1], points[n]));
                        num = 0;
                    }
                }

                default -> {
                    throw new IllegalArgumentException();
                }
            }

            // Every type, including 0, moves the previous point forward, so the next line or curve
            // starts here.
            p0 = points[n];
        }

        // The same bit on the last point closes the final figure.
        if ((typeA[points.length - 1] & 8) != 0) figureOp.setClosed(true);
    }

    private void readRunTypes(ControlFlags flags, int[] types, int[] typeA) throws Exception {
        if (flags.isTransparent()) {
            rejectRle();
        } else {
            // Each byte is split into a high nibble of flags and a low nibble of type; for
            // transparent data the report is made instead, and both arrays stay zero.
            for (int n = 0; n < types.length; n++) {
                byte value = (byte) reader.readUnsignedByte();
                typeA[n] = ((value & 0xFF) & 0xF0) >> 4;
                types[n] = (value & 0xFF) & 0xF;
            }
        }
    }

    public long[] readAbsolute(int num) throws Exception {
        checkCount(num);
        return reader.readLongArray(num);
    }

    public long[] readDeltas(int bitsCount) throws Exception {
        // pack absolute points
        checkCount(bitsCount);
        var points = new long[bitsCount];
        for (int n = 0; n < bitsCount; n++) {
            points[n] = PackedPointF.pack(reader.readShort(), reader.readShort());
        }

        return points;
    }

    private long[] readRuns(int size) throws Exception {
        checkCount(size);
        long[] points = new long[size];

        // Each point is the previous one combined with its delta through PackedPointF.add,
        // starting from a packed value of 0.
        long point = 0;
        for (int n = 0; n < size; n++) {
            point = PackedPointF.add(point, readRunDelta());
            points[n] = point;
        }

        return points;
    }

    private long readRunDelta() throws Exception {
        // The x delta is read before the y delta, each through readRunCount, and both are packed
        // as floats.
        return FloatPairBits.packFloats(readRunCount(reader), readRunCount(reader));
    }

    private void rejectRle() throws Exception {
        // Goes through emitMessage, so the output is enabled as well as the message reported.
        context.emitMessage("RLE compression is not supported.");
    }

    // Each element occupies at least one byte, so a count cannot exceed the bytes left in the stream.
    private void checkCount(int count) throws Exception {
        var data = reader.getStream();
        if (count < 0 || count > data.getLength() - data.getPosition())
            throw new IllegalArgumentException("Invalid element count: " + count);
    }
}
