/*
 * Walks a block of records that opens with a size and a fixed signature, reads each record header
 * through the shared RecordContext and dispatches on its type. Each handler reads its payload from
 * the shared reader and then either adds a drawable through the writer or changes the fill state.
 * After each handler, parse seeks to the end offset the header computed, so any payload a handler
 * reads only in part, or not at all, still leaves the stream aligned. Object indices, unit types
 * and mode bits come from the current header's flags, not from the payload.
 */
package imaging;

class RecordParser {
    /**
     * A single instance is reused across records, and each handler that passes it to the writer
     * resets it first.
     */
    private DrawState drawState;
    private long recordSize;
    private RecordContext context;
    /**
     * The absolute stream offset where the block ends, set by readHeader and never beyond the
     * stream length.
     */
    private int endPosition;
    private ByteSink stream;
    private StreamReader streamReader;
    /**
     * Set false at the start of each parse that passes the block check, and set true when a record
     * of type 16388 is dispatched.
     */
    private boolean done;
    /**
     * Only stores the isWmf argument of the last parse for isEndOfRecords; the walk itself never
     * reads it.
     */
    private boolean endOfRecords;

    public RecordParser(RecordContext context) {
        this.context = context;
        drawState = new DrawState(this.context);
        streamReader = new StreamReader(this.context);
    }

    public boolean isDone() {
        return done;
    }

    /** The horizontal resolution the header record gave, 96 until one is read. */
    public int getDpi() {
        return (int) context.getConverter().getDpiX();
    }

    // Parse the record stream and dispatch to the specific record handlers.
    public void parse(boolean checkDone, boolean isWmf) throws Exception {
        // A failed block check returns before done is reset, so isDone keeps the value from any
        // earlier parse.
        if (!readHeader()) return;
        this.done = false;
        this.endOfRecords = isWmf;

        // Runs until the block end, or until the output is enabled while checkDone is true;
        // emitMessage enables the output, so with checkDone set an unsupported-compression report
        // ends the walk.
        while (stream.position() < endPosition
                && !(context.getOutput().isEnabled() && checkDone)) {
            // If fewer than 8 bytes remain, no header can be read, so the walk stops instead of
            // reading past the stream.
            if (stream.position() + 8 > stream.length()) break;
            getRecordHeader().read();
            // A length below 8 would make skip seek back into the record just read, and a zero
            // length would make it re-read the same record forever.
            if (getRecordHeader().getLength() < 8) break;
            // dispatchRecord returns false only for type 16386, which ends the walk without
            // skipping.
            if (!dispatchRecord()) break;
            // Seeks to the record's recorded end and discards any payload the handler left unread.
            getRecordHeader().skip();
        }
    }

    // Validate the outer record container and compute the parsing range.
    private boolean readHeader() throws Exception {
        int size = getReader().readInt();
        // The size must be at least 4 and the next int must equal a fixed signature; otherwise
        // nothing in the block is parsed.
        if (size < 4) return false;

        if (0x2B464D45 != getReader().readInt()) return false;

        this.recordSize = size;
        this.stream = getReader().getStream();
        // The end is the position after the size and signature, plus the size, minus 4; for
        // example, position 8 and size 100 give 104, which is then clamped to the stream length.
        endPosition = (int) (stream.position() + recordSize - 4);
        if (endPosition > stream.length()) endPosition = (int) stream.length();

        return true;
    }

    // Map one decoded record header to the specific handler that should process it.
    private boolean dispatchRecord() throws Exception {
        switch (getRecordHeader().getType()) {
            case 16385:
                readDpi();
                break;

            case 16386:
                return false;

            // These types carry nothing this parser uses, so their payload is left to the skip in
            // parse.
            case 16387:
            case 16389:
            case 16390:
            case 16391:
            case 16413:
            case 16414:
            case 16415:
            case 16416:
            case 16417:
            case 16418:
            case 16419:
            case 16420:
            case 16440:
            case 16441:
            case 16442:
                break;

            // Only marks done; the walk goes on until the block end or another stop condition.
            case 16388:
                this.done = true;
                break;

            case 16392:
                streamReader.readStream();
                break;

            case 16393:
                applyColor();
                break;

            case 16394:
                emitMultiBounds();
                break;

            case 16395:
                emitMultiBoundsDefault();
                break;

            case 16396:
                emitPolygonFill();
                break;

            case 16397:
                emitPolygonWithBits();
                break;

            case 16398:
                emitRectPath();
                break;

            case 16399:
                emitArcPathFixed();
                break;

            case 16400:
                emitFilledLine();
                break;

            case 16401:
                emitArcPath();
                break;

            case 16402:
                emitEllipse();
                break;

            case 16403:
                emitRegionPath();
                break;

            case 16404:
                emitFillRegion();
                break;

            case 16405:
                emitLine();
                break;

            case 16406:
                emitPathWithFloat();
                break;

            case 16407:
                emitPolyFill();
                break;

            case 16408:
                emitPoly();
                break;

            case 16409:
                emitPolyline();
                break;

            case 16410:
                emitText();
                break;

            case 16411:
                emitImage();
                break;

            case 16412:
                emitString();
                break;

            case 16421:
                applyIntA();
                break;

            case 16422:
                applyIntB();
                break;

            case 16423:
                applySkipIntC();
                break;

            case 16424:
                applyIntC();
                break;

            case 16425:
                applyIntD();
                break;

            case 16426:
                applyMatrixA();
                break;

            case 16427:
                // Passes no matrix and mode 1 to the current target, and reads no payload.
                getFillState().getTarget().transform(null, 1);
                break;

            case 16428:
                applyMatrixE();
                break;

            case 16429:
                applyMatrixF();
                break;

            case 16430:
                applyMatrixD();
                break;

            case 16431:
                applyMatrixC();
                break;

            case 16432:
                applyScale();
                break;

            case 16433:
                // Resets the fill state without reading any payload.
                getFillState().reset();
                break;

            case 16434:
                applyRectBitsA();
                break;

            case 16435:
                applyBitPairA();
                break;

            case 16436:
                applyBitPairB();
                break;

            case 16437:
                applyPoint();
                break;

            case 16438:
                emitGlyphs();
                break;

            default:
                // Unknown record type: preserve returning true so the outer length-based skip can realign (if intact).
                context.unsupportedRecord(getRecordHeader().getType());
        }

        return true;
    }

    /**
     * Discards two ints, then stores the next two unsigned values as the horizontal and vertical
     * DPI; later scale records and getDpi use the horizontal value.
     */
    private void readDpi() throws Exception {
        getReader().readInt();
        getReader().readInt();
        context.getConverter().setDpiX(getReader().readUnsignedInt());
        context.getConverter().setDpiY(getReader().readUnsignedInt());
    }

    private void applyIntD() throws Exception {
        int value = getReader().readInt();
        getFillState().setDepth(value);
    }

    private void applyIntC() throws Exception {
        int value = getReader().readInt();
        getFillState().setLevel(value);
    }

    /**
     * Discards two rectangles through the reader's own readRect before reading the level, whereas
     * applyIntC reads the level directly.
     */
    private void applySkipIntC() throws Exception {
        getReader().readRect();
        getReader().readRect();
        int value = getReader().readInt();
        getFillState().setLevel(value);
    }

    private void applyIntB() throws Exception {
        int value = getReader().readInt();
        getFillState().setMode(value);
    }

    private void applyIntA() throws Exception {
        int value = getReader().readInt();
        getFillState().setIndex(value);
    }

    private void applyPoint() throws Exception {
        // Java evaluates arguments from left to right, so the first float read becomes the first
        // packed value.
        long point = FloatPairBits.packFloats(getReader().readFloat(), getReader().readFloat());
        getFillState().setPoint(point);
    }

    /**
     * Takes both values from header flag bits 8-15 and 4-7 and reads no payload, as applyBitPairA
     * does too.
     */
    private void applyBitPairB() {
        int first = getRecordHeader().getStream().extractBits(8, 15);
        int second = getRecordHeader().getStream().extractBits(4, 7);
        getFillState().setBitPairB(first, second);
    }

    private void applyBitPairA() throws Exception {
        int first = getRecordHeader().getStream().extractBits(8, 15);
        int second = getRecordHeader().getStream().extractBits(4, 7);
        getFillState().setBitPairA(first, second);
    }

    /**
     * The rectangle is always read as four floats, whatever the compressed flag says.
     */
    private void applyRectBitsA() throws Exception {
        Bounds bounds = readRect(false);
        int bits = getRecordHeader().getStream().extractBits(4, 7);
        getFillState().setRectBits(bounds, bits);
    }

    // Emit a stored image into the current drawable list.
    private void emitText() throws Exception {
        // The object index comes from the header flags; if no image is stored there, the record is
        // dropped and parse skips its payload.
        LazyImage image = lookupImage(getRecordHeader().getStream().getPixelBits());
        if (image == null) return;

        // Discards one int; next come the export mode, a float rectangle, and a rectangle whose
        // encoding follows the compressed flag.
        getReader().readInt();
        int exportMode = getReader().readInt();
        Bounds frame2 = readRect(false);
        Bounds frame1 = readBoundsDefault();

        Descriptor text = getPathState().createText(image, frame2, exportMode, frame1);
        getFillState().getDrawables().add(text);
    }

    // Emit image.
    private void emitImage() throws Exception {
        LazyImage image = lookupImage(getRecordHeader().getStream().getPixelBits());
        if (image == null) return;

        getReader().readInt();
        int flags = getReader().readInt();
        Bounds dstExt = readRect(false);

        int pointCount = getReader().readInt();
        // The flags go to decodePoints in this order, so the stretched flag selects run-length
        // deltas; failing that, the compressed flag selects 16-bit pairs, and otherwise the points
        // are raw packed values.
        var points = getBitmapState().decodePoints(
                pointCount,
                getRecordHeader().getStream().isStretched(),
                getRecordHeader().getStream().isCompressed());

        Descriptor bitmap = getPathState().createImage(image, dstExt, flags, points);
        getFillState().getDrawables().add(bitmap);
    }

    // Build a region descriptor from the current retained region handle.
    private void emitRegionPath() throws Exception {
        // The region index comes from flag bits 8-15, not from the pixel-bits field the other
        // handlers use.
        int index = getRecordHeader().getStream().extractBits(8, 15);
        drawState.reset();
        getFillState().getDrawables().add(getPathState().createRegion(index, drawState));
    }

    // Convert a string record into a path and copy the active draw state into it.
    private void emitString() throws Exception {
        // Reads an object type, a character count, a float layout rectangle and then that many
        // characters; the font table position comes from the header flags.
        drawState.reset();
        int metafileObjectType = getReader().readInt();
        int count = getReader().readInt();
        Bounds bounds = readRect(false);
        String text = getReader().readUnicodeString(count);
        int fontTablePosition = getRecordHeader().getStream().getPixelBits();
        Descriptor s = getPathState().createString(text, bounds, metafileObjectType, drawState, fontTablePosition);
        getFillState().getDrawables().add(s);
    }

    // Build a glyph-run drawable from a stored font object and either a string or glyph indices.
    private void emitGlyphs() throws Exception {
        // The font is looked up at the flag index, and an empty slot drops the record before any
        // payload is read.
        int start = getRecordHeader().getStream().getPixelBits();
        FontSettings handle = (FontSettings) getClipState().get(start);
        if (handle == null) return;
        drawState.reset();

        int option = getReader().readInt();
        int count = getReader().readInt();
        // A positive count only signals that a matrix follows the offsets; it is reduced to 1 and
        // never used as a length.
        count = count > 0 ? 1 : 0;
        int size = getReader().readInt();
        // size sets the length of both the text or index array and the offset array, so it is
        // checked against the remaining bytes before either is read.
        checkCount(size);

        String text;

        // If bit 0 of the option word is set, the payload holds characters; otherwise it holds
        // glyph indices that are turned into text through the font.
        if ((option & 0x00000001) != 0) text = getReader().readUnicodeString(size);
        else text = glyphString(handle, getReader().readIndices(size));

        long[] offsets = getReader().readLongArray(size);
        // When no matrix is signalled, a new default Matrix is used and nothing more is read.
        Matrix matrix = count != 0 ? getReader().readMatrix() : (new Matrix());
        Descriptor descriptor = RecordWriter.createGlyphs(text, handle, offsets, drawState, option, matrix);
        getFillState().getDrawables().add(descriptor);
    }

    /**
     * Maps each glyph index through the font's glyph table to a code point and appends the
     * resulting string, skipping any conversion that yields null.
     */
    private static String glyphString(FontSettings font, int[] value) {
        StringBuilder text = new StringBuilder();
        for (int n : value) {
            TextBuilders.appendIfNotNull(text, CodePointUtil.fromCodePoint(font.getFont().getGlyphTable().glyphFor(n).getCode()));
        }

        return text.toString();
    }

    /**
     * Draws the object at the flag index with no draw state, using the same flag-driven point
     * decoding as emitImage.
     */
    private void emitPolyline() throws Exception {
        int start = getRecordHeader().getStream().getPixelBits();
        int count = getReader().readInt();

        var points = getBitmapState().decodePoints(
                count,
                getRecordHeader().getStream().isStretched(),
                getRecordHeader().getStream().isCompressed());

        Drawable val = getPathState().createPolyline(points, start, null);
        getFillState().getDrawables().add(val);
    }

    private void emitEllipse() throws Exception {
        int start = getRecordHeader().getStream().getPixelBits();
        // Two floats come before the frame and are passed to the writer along with it.
        float x = getReader().readFloat();
        float y = getReader().readFloat();
        Bounds frame = readBoundsDefault();

        Path path = getPathState().createEllipse(frame, x, y, start, null);
        getFillState().getDrawables().add(path);
    }

    /**
     * Reads 16-bit coordinates when the compressed flag is set, and floats otherwise.
     */
    private Bounds readBoundsDefault() throws Exception {
        return this.readRect(getRecordHeader().getStream().isCompressed());
    }

    private void emitPoly() throws Exception {
        int start = getRecordHeader().getStream().getPixelBits();
        float dialW = getReader().readFloat();
        int flatAngle = getReader().readInt();
        int arcwidth = getReader().readInt();
        int segments = getReader().readInt();
        // The record is dropped when the two ints plus one exceed the point count; for example, 2
        // and 3 with 5 points give 6, which is more than 5.
        if (flatAngle + arcwidth + 1 > segments) return;

        // Passing false for the first flag means these points are never run-length decoded.
        var points = getBitmapState()
                .decodePoints(segments, false, getRecordHeader().getStream().isCompressed());

        Drawable drawable = getPathState().createCurve(points, flatAngle, arcwidth, dialW, start);
        getFillState().getDrawables().add(drawable);
    }

    private void emitPolyFill() throws Exception {
        int start = getRecordHeader().getStream().getPixelBits();
        float dialW = getReader().readFloat();
        int count = getReader().readInt();
        var points = getBitmapState().decodePoints(
                count,
                getRecordHeader().getStream().isStretched(),
                getRecordHeader().getStream().isCompressed());

        Path path = getPathState().createPolygon(points, dialW, start, null);
        getFillState().getDrawables().add(path);
    }

    private void emitPathWithFloat() throws Exception {
        // Flag bit 2 selects fill mode 1; otherwise the mode is 0.
        int fillMode = getRecordHeader().getStream().isSet(2) ? 1 : 0;
        drawState.reset();
        float starB = getReader().readFloat();
        int sum = getReader().readInt();
        var points = getBitmapState().decodePoints(
                sum,
                getRecordHeader().getStream().isStretched(),
                getRecordHeader().getStream().isCompressed());

        // Like emitFilledLine, emitRectPath, emitPolygonFill and emitMultiBounds, this passes
        // Integer.MAX_VALUE with the reset draw state, where the outline handlers pass the flag
        // index and null.
        Path path = getPathState().createPolygon(points, starB, Integer.MAX_VALUE, drawState);
        path.setFillMode(fillMode);
        getFillState().getDrawables().add(path);
    }

    // Convert a frame node into a filled arc path using the current draw state.
    private void emitFilledLine() throws Exception {
        drawState.reset();
        float dist = getReader().readFloat();
        float angle = getReader().readFloat();
        Bounds frame = readBoundsDefault();

        Path path = getPathState().createArc(frame, dist, angle, Integer.MAX_VALUE, drawState);
        getFillState().getDrawables().add(path);
    }

    private void emitArcPath() throws Exception {
        int start = getRecordHeader().getStream().getPixelBits();
        float dist = getReader().readFloat();
        float angle = getReader().readFloat();
        Bounds frame = readBoundsDefault();

        Path path = getPathState().createArc(frame, dist, angle, start, null);
        getFillState().getDrawables().add(path);
    }

    // Convert a bounds record into an outline path using either compressed or full bounds.
    private void emitArcPathFixed() throws Exception {
        int start = getRecordHeader().getStream().getPixelBits();
        Bounds frame = readBoundsDefault();

        Path path = getPathState().createRoundRect(frame, start, null);
        getFillState().getDrawables().add(path);
    }

    // Convert one filled bounds record into a path using the current draw state.
    private void emitRectPath() throws Exception {
        drawState.reset();

        Bounds frame = readBoundsDefault();
        Path path = getPathState().createRoundRect(frame, Integer.MAX_VALUE, drawState);
        getFillState().getDrawables().add(path);
    }

    // Build a drawable for a stored object referenced by the record flags.
    private void emitLine() throws Exception {
        // The payload int is read first and passed as the second index, after the flag index.
        int end = getReader().readInt();
        int start = getRecordHeader().getStream().getPixelBits();

        Drawable val = getPathState().createLine(start, end, null);
        getFillState().getDrawables().add(val);
    }

    private void emitFillRegion() throws Exception {
        drawState.reset();
        int index = getRecordHeader().getStream().getPixelBits();
        // Reads no payload; Integer.MAX_VALUE takes the place of the second index that emitLine
        // reads from the payload.
        Drawable line = getPathState().createLine(index, Integer.MAX_VALUE, drawState);
        getFillState().getDrawables().add(line);
    }

    private void emitPolygonWithBits() throws Exception {
        int start = getRecordHeader().getStream().getPixelBits();
        int count = getReader().readInt();
        var points = getBitmapState().decodePoints(
                count,
                getRecordHeader().getStream().isStretched(),
                getRecordHeader().getStream().isCompressed());
        // Flag bit 2 decides whether the shape is closed, whereas emitPolygonFill always closes
        // it.
        boolean closed = getRecordHeader().getStream().isSet(2);

        Drawable polyDrawable = getPathState().createPolyDrawable(points, closed, start, null);
        getFillState().getDrawables().add(polyDrawable);
    }

    private void emitPolygonFill() throws Exception {
        drawState.reset();
        int memberCount = getReader().readInt();
        var vertices = getBitmapState().decodePoints(
                memberCount,
                getRecordHeader().getStream().isStretched(),
                getRecordHeader().getStream().isCompressed());

        Drawable polyDrawable = getPathState().createPolyDrawable(vertices, true, Integer.MAX_VALUE, drawState);
        getFillState().getDrawables().add(polyDrawable);
    }

    // Build a joined path from multiple rectangles using the active draw state.
    private void emitMultiBounds() throws Exception {
        drawState.reset();
        int memberCount = getReader().readInt();
        Bounds[] bounds = readBoundsArray(memberCount);

        Path polyRects2 = getPathState().createPolyRects(bounds, Integer.MAX_VALUE, drawState);
        getFillState().getDrawables().add(polyRects2);
    }

    // Build an outline path from multiple rectangles without applying filled shape semantics.
    private void emitMultiBoundsDefault() throws Exception {
        int start = getRecordHeader().getStream().getPixelBits();
        int memberCount = getReader().readInt();
        Bounds[] rects = readBoundsArray(memberCount);

        Path polyRectsOutline = getPathState().createPolyRects(rects, start, null);
        getFillState().getDrawables().add(polyRectsOutline);
    }

    /**
     * The count is checked before the array is allocated, so a negative or oversized count throws
     * instead; each rectangle follows the compressed flag.
     */
    private Bounds[] readBoundsArray(int count) throws Exception {
        checkCount(count);
        var bounds = new Bounds[count];
        for (int n = 0; n < count; n++) bounds[n] = readRect(getRecordHeader().getStream().isCompressed());
        return bounds;
    }

    // Read either a compressed short-coordinate rectangle or a full rectangular bounds structure.
    private Bounds readRect(boolean compressed) throws Exception {
        // Compressed coordinates are signed 16-bit values, widened when passed to Bounds.
        if (compressed) {
            short left = getReader().readShort();
            short top = getReader().readShort();
            short right = getReader().readShort();
            short bottom = getReader().readShort();
            return new Bounds(left, top, right, bottom);
        }
        // Java evaluates arguments from left to right, so the four floats are read in left, top,
        // right, bottom order.
        return new Bounds(getReader().readFloat(), getReader().readFloat(), getReader().readFloat(), getReader().readFloat());
    }

    // Add a color record to the current drawable list.
    private void applyColor() throws Exception {
        // The whole int is taken as an ARGB value and added as a color entry rather than as a
        // drawable.
        ArgbColor color = new ArgbColor(getReader().readInt());
        getFillState().getDrawables().addColor(color);
    }

    // Apply a matrix read from the record to the current target.
    private void applyMatrixA() throws Exception {
        // Always uses mode 4 and ignores flag bit 2, which the other matrix handlers read.
        Matrix matrix = readMatrixValue();
        getFillState().getTarget().transform(matrix, 4);
    }

    /**
     * Builds a rotation from one float and applies it with the mode chosen by the flags.
     */
    private void applyMatrixC() throws Exception {
        int mode = readMode();
        float value = getReader().readFloat();
        Matrix matrix = new Matrix();
        matrix.rotate(value);
        getFillState().getTarget().transform(matrix, mode);
    }

    private void applyMatrixD() throws Exception {
        int mode = readMode();
        float x = getReader().readFloat();
        float y = getReader().readFloat();
        Matrix matrix = new Matrix();
        matrix.scale(x, y);
        getFillState().getTarget().transform(matrix, mode);
    }

    private void applyMatrixE() throws Exception {
        Matrix matrix = readMatrixValue();
        // The matrix is read from the payload first; the mode comes from the flags and reads
        // nothing.
        int mode = readMode();
        getFillState().getTarget().transform(matrix, mode);
    }

    private void applyMatrixF() throws Exception {
        int mode = readMode();
        float x = getReader().readFloat();
        float y = getReader().readFloat();
        Matrix matrix = new Matrix();
        matrix.translate(x, y);
        getFillState().getTarget().transform(matrix, mode);
    }

    // Convert the scale value from the record's unit and apply it to the current target.
    private void applyScale() throws Exception {
        // The unit type comes from the header flags; the conversion uses the horizontal DPI and
        // throws for codes outside 0 to 6.
        int packedUnits = getRecordHeader().getStream().getUnitType();
        float size = getReader().readFloat();
        var s = context.getConverter().convert(size, packedUnits);
        getFillState().getTarget().scale(s);
    }

    // Translate the mode bit into the matrix operation used by transform records.
    private int readMode() {
        // A clear flag bit 2 gives mode 2, and a set bit gives mode 3.
        if (!getRecordHeader().getStream().isSet(2)) return 2;
        else return 3;
    }

    private Matrix readMatrixValue() throws Exception {
        return getReader().readMatrix();
    }

    // Each element occupies at least one byte, so a count cannot exceed the bytes left in the stream.
    private void checkCount(int count) throws Exception {
        var data = getReader().getStream();
        // For example, with 10 bytes left a count of 10 passes but 11 throws, and the exception
        // propagates out of parse.
        if (count < 0 || count > data.getLength() - data.getPosition())
            throw new IllegalArgumentException("Invalid element count: " + count);
    }

    public RecordHeader2 getRecordHeader() {
        return context.getRecordHeader();
    }

    public BinaryRecordReader getReader() {
        return context.getReader();
    }

    protected RunLengthDecoder2 getBitmapState(){return context.getBitmapState();}

    private FillState getFillState(){return context.getFillState();}

    private RecordWriter getPathState(){return context.getPathState();}

    private ObjectTable2 getClipState(){return context.getClipState();}

    /**
     * Casts the table entry to LazyImage and returns null for an empty slot.
     */
    private LazyImage lookupImage(int index) {
        LazyImage image = (LazyImage)getClipState().get(index);
        if (image == null) return null;
        return image;
    }

    /**
     * Returns the isWmf value passed to the last parse call.
     */
    boolean isEndOfRecords() {
        return endOfRecords;
    }
}
