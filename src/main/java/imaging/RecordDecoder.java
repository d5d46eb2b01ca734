/*
 * Decodes one object record from a byte buffer into an object chosen by an item index, such as a
 * pen, a path, a clip region, an image or a font style. All readers share one BinaryRecordReader,
 * including the image decoder and the path decoder built in the constructor. Each read therefore
 * advances a single position, and reads must follow the stream's field order exactly. readRecord
 * computes the record end once per call, and readCount checks every length read from the stream
 * against it.
 */
package imaging;

class RecordDecoder
{

    /**
     * Initializes a new parser from a byte stream.
     *
     * @param stream  The byte stream to read the record from.
     * @param context The shared record context.
     */
    public RecordDecoder(ByteSink stream, RecordContext context)
    {
        this.context = context;
        this.stream = new BinaryRecordReader(stream);
        // Both sub-decoders get the same reader, so their reads and this class's reads advance one
        // shared stream position.
        imageDecoder = new ImageDecoder2(reader(), this.context);
        objectSource = new RunLengthDecoder2(reader(), this.context);
    }

    /**
     * Returns null for an unknown item index, for the empty kinds 0x00, 0x08 and 0x09, and for any
     * exception or stack overflow while decoding, so callers cannot tell a failed record from an
     * empty one.
     */
    public Object readRecord(int itemIndex, int headerSize) throws Exception
    {
        Object result;

        try
        {
            // The record ends headerSize bytes past the current position; when called on a rewound
            // buffer with its size, as StreamReader does, the end is the buffer's end. The same
            // value bounds readCount and is passed to the image readers as their end offset.
            long position = this.stream.getStream().position() + headerSize;
            this.recordEnd = position;
            switch (itemIndex)
            {
            case 0x00:
                result = null;
                break;
            case 0x01:
                result = readShape(position);
                break;
            case 0x02:
                result = readBitmap(position);
                break;
            case 0x03:
                result = readColor();
                break;
            case 0x04:
                result = readStyle();
                break;
            case 0x05:
                result = readImage(position);
                break;
            case 0x06:
                result = readText();
                break;
            case 0x07:
                result = readRegion();
                break;
            case 0x08:
                result = readEmptyEntry();
                break;
            case 0x09:
                result = readEmptyRecord();
                break;
            default:
                return null;
            }
            return result;
        }
        catch (Exception | StackOverflowError e)
        {
            return null;
        }
    }

    private static Object readEmptyRecord()
    {
        return null;
    }

    private static Object readEmptyEntry()
    {
        return null;
    }

    private FileHeader readRegion() throws Exception
    {
        return FileHeader.read(this.stream);
    }

    private FontSettings readText() throws Exception
    {
        // Fields are read in stream order; the ints skipped here and below are read only to move
        // past them.
        reader().readInt();
        float size = reader().readFloat();
        int units = reader().readInt();
        int flags = reader().readInt();
        reader().readInt();
        // Each character of the face name takes two bytes, so a length past the record end throws
        // before any bytes are read.
        int lengthBytes = readCount(2);
        String facename = ByteStreamUtil.decodeString(reader().readBytes(2 * lengthBytes));
        // The size is converted from its unit code through the context's converter before the
        // style is built with a fixed fallback face name.
        float emSize = (float) this.context.getConverter().convert(size, units);
        return FontFactory.getInstance().createStyle(facename, emSize, flags, "Microsoft Sans Serif");
    }

    private LazyImage readImage(long offset) throws Exception
    {
        return this.imageDecoder.readImage(offset);
    }

    private ClipRegion readStyle() throws Exception
    {
        // Two leading ints are skipped before the tree of region nodes starts.
        reader().readInt();
        reader().readInt();

        return readStyleValue();
    }

    private ClipRegion readStyleValue() throws Exception
    {
        // Each node starts with a type: a rectangle of four floats, a path, an empty rectangle, a
        // default region, or one of five combine operations whose two operands follow as nested
        // nodes. Unknown types give a default region without reading further.
        int type = reader().readInt();

        switch (type)
        {
        case 0x10000000:
            Bounds rect = new Bounds(reader().readFloat(), reader().readFloat(), reader().readFloat(), reader().readFloat());
            return new ClipRegion(rect);
        case 0x10000001:
            // The int before the path is skipped; the decoded path is replayed into a PathBuilder
            // to build the region's path.
            reader().readInt();
            Path path = readColor();
            PathBuilder pathBuilder = new PathBuilder();
            path.accept(pathBuilder);
            return new ClipRegion(pathBuilder.getPath());
        case 0x10000002:
            return new ClipRegion(new Bounds(0.0f, 0.0f, 0.0f, 0.0f));
        case 0x10000003:
            return new ClipRegion();
        case 0x00000001:
        case 0x00000002:
        case 0x00000003:
        case 0x00000004:
        case 0x00000005:
            // Combine nodes recurse through readStyleValue for each operand, so very deep nesting
            // can end in the StackOverflowError that readRecord catches.
            return readCombinedStyle(type);
        default:
            return new ClipRegion();
        }
    }

    private ClipRegion readCombinedStyle(int type) throws Exception
    {
        // The first operand is read before the second because that is their stream order. The
        // second is then changed in place with the first as argument and returned, so for the
        // subtract cases swapping them would change the result.
        ClipRegion left = readStyleValue();
        ClipRegion right = readStyleValue();
        ClipRegion result = right;
        ClipRegion source = left;
        switch (type)
        {
        case 0x00000001:
            result.intersect(source);
            break;
        case 0x00000002:
            result.union(source);
            break;
        case 0x00000003:
            result.exclusiveOr(source);
            break;
        case 0x00000004:
            result.subtractFrom(source);
            break;
        case 0x00000005:
            result.subtract(source);
            break;
        default:
            break;
        }
        return result;
    }

    private Path readColor() throws Exception
    {
        return this.objectSource.decodePath();
    }

    private LayerInfo readBitmap(long offset) throws Exception
    {
        // After two skipped ints the pen fields come first and the fill data follows them, which
        // readShape then reads with the same record end.
        reader().readInt();
        reader().readInt();
        LayerInfo result = readDrawing();
        Drawable3 brush = readShape(offset);
        result.getLayer().setBrush(brush);

        return result;
    }

    private Drawable3 readShape(long offset) throws Exception
    {
        // An unknown type throws, which readRecord turns into a null record.
        reader().readInt();

        int type = reader().readInt();
        switch (type)
        {
        case 0x00000003:
            return readMesh();
        case 0x00000004:
            return readGradient();
        case 0x00000001:
            return readCurve();
        case 0x00000002:
            return readImageRecord(offset);
        case 0x00000000:
            return readPoint();
        default:
            throw new IllegalArgumentException();
        }
    }

    private LayerInfo readDrawing() throws Exception
    {
        // Each set bit of valueFlags adds one optional field, read in bit order from 0x0001
        // upward; reading them in any other order would misalign every later field. For example,
        // flags 0x0012 read a cap int and then a miter limit float.
        int valueFlags = reader().readInt();
        int units = reader().readInt();
        float penWidth = reader().readFloat();

        Pen pen = new Pen();
        // The width is converted from its unit code, while the cap ratios below use the raw stream
        // width.
        pen.setWidth((float) this.context.getConverter().convert(penWidth, units));

        if ((valueFlags & 0x0001) != 0)
        {
            // The matrix is read so the fields after it stay aligned; it is not kept.
            reader().readMatrix();
        }
        if ((valueFlags & 0x0002) != 0)
        {
            pen.getLineEnds().setRatio(penWidth);
            LineCapApplier.applyLineCap(pen, reader().readInt(), true);
        }
        if ((valueFlags & 0x0004) != 0)
        {
            pen.getLineEnds().setRatio(penWidth);
            LineCapApplier.applyLineCap(pen, reader().readInt(), false);
        }
        if ((valueFlags & 0x0008) != 0)
        {
            pen.setStartCap(reader().readInt());
        }
        if ((valueFlags & 0x0010) != 0)
        {
            pen.setMiterLimit(reader().readFloat());
        }
        if ((valueFlags & 0x0020) != 0)
        {
            pen.setPresetDash(reader().readInt());
        }
        if ((valueFlags & 0x0040) != 0)
        {
            pen.setAlignment(reader().readInt());
        }
        if ((valueFlags & 0x0080) != 0)
        {
            pen.setDashOffset(reader().readFloat());
        }
        if ((valueFlags & 0x0100) != 0)
        {
            pen.setDashPattern(readCoefficientsB());
        }
        if ((valueFlags & 0x0200) != 0)
        {
            pen.setPenType(reader().readInt());
        }
        if ((valueFlags & 0x0400) != 0)
        {
            pen.setCompoundArray(readCoefficientsA());
        }

        // When both custom cap blocks are present, the later end cap decides linear.
        boolean linear = false;

        if ((valueFlags & 0x0800) != 0)
        {
            linear = !readLineCapped(pen.getLineEnds().getStart());
        }
        if ((valueFlags & 0x1000) != 0)
        {
            linear = !readLineCapped(pen.getLineEnds().getEnd());
        }
        return new LayerInfo(pen, linear);
    }

    private boolean readLineCapped(LineEnd end) throws Exception
    {
        // The block length is read first and the position after it remembered, so the reader can
        // always jump to the block end however much of the block the cap type consumed. For
        // example, a size of 40 read ending at position 100 resumes at 140. Cap type 0 reads
        // details into the line end and counts as linear, type 1 reads nothing more, and other
        // types throw.
        int size = reader().readInt();
        long headerLeft = this.stream.getStream().position();

        reader().readInt();

        boolean isLinear;
        int lineCapType = reader().readInt();
        switch (lineCapType)
        {
        case 0x00000000:
            emitPen(end);
            isLinear = true;
            break;
        case 0x00000001:
            isLinear = false;
            break;
        default:
            throw new IllegalStateException("Unexpected line cap type.");
        }

        this.stream.getStream().setPosition(headerLeft + size);
        return isLinear;
    }

    private void emitPen(LineEnd end) throws Exception
    {
        // Several fields are read only to reach the width, the offset and the two optional paths,
        // which follow in this order.
        int flags = reader().readInt();
        reader().readInt();
        float width = reader().readFloat();
        reader().readInt();
        reader().readInt();
        reader().readInt();
        reader().readFloat();
        float offset = reader().readFloat();
        reader().readLong();
        reader().readLong();

        Path pen = null;
        Path brush = null;

        if ((flags & 0x01) != 0)
        {
            reader().readInt();
            pen = readColor();
        }
        if ((flags & 0x02) != 0)
        {
            reader().readInt();
            brush = readColor();
        }

        boolean isPen;
        // When both a fill and a line path are present, the line path (flag 0x02) wins.
        if (brush != null && pen != null)
        {
            pen = null;
        }
        // With neither flag set both paths are null, so the clip gets a null path and isPen false.
        if (pen != null)
        {
            isPen = true;
        }
        else
        {
            isPen = false;
        }
        ClipObject clip = new ClipObject(isPen ? pen : brush, isPen);
        clip.setWidth(width);
        clip.setOffset(offset);

        end.setStyle(clip);
    }

    private float[] readCoefficientsA() throws Exception
    {
        // Each coefficient is a four byte float, so the count is checked at four bytes per item
        // before reading.
        int count = readCount(4);
        return reader().readFloats(count);
    }

    private float[] readCoefficientsB() throws Exception
    {
        int count = readCount(4);
        return reader().readFloats(count);
    }

    private Drawable3 readGradient() throws Exception
    {
        // layerStart is applied as the wrap mode at the end; the rectangle, two colors and two
        // skipped ints come before the optional coordinate data.
        int valueFlags = reader().readInt();
        int layerStart = reader().readInt();

        Bounds rect = new Bounds(reader().readFloat(), reader().readFloat(), reader().readFloat(), reader().readFloat());

        ArgbColor color1 = new ArgbColor(reader().readInt());
        ArgbColor color2 = new ArgbColor(reader().readInt());

        reader().readInt();
        reader().readInt();

        RectangleShape value = new RectangleShape(rect, color1, color2);
        readCoordinates(valueFlags, value);
        value.setWrapMode(layerStart);
        return value;
    }

    private Drawable3 readMesh() throws Exception
    {
        int valueFlags = reader().readInt();
        int layerStart = reader().readInt();
        ArgbColor color = new ArgbColor(reader().readInt());
        // The vertex colors are counted at four bytes each. Bit 0x0001 of valueFlags chooses how
        // the following path is read, and bit 0x0040 adds a trailing int and two floats after the
        // coordinate data.
        long bmpOffset = reader().readLong();

        int vertexCount = readCount(4);
        ArgbColor[] points = new ArgbColor[vertexCount];
        for (int i = 0; i < vertexCount; i++)
        {
            points[i] = new ArgbColor(reader().readInt());
        }
        Path bmp = readColorRef(valueFlags);
        TextureBrushObject result = new TextureBrushObject(bmp, bmpOffset);
        result.setPoints(points);
        result.setColor(color);
        readCoordinates(valueFlags, result);
        if ((valueFlags & 0x0040) != 0)
        {
            skipPadding();
        }

        result.setWrapMode(layerStart);
        return result;
    }

    private void readCoordinates(int valueFlags, GradientBase value) throws Exception
    {
        // Bit 0x2 adds a transform; bit 0x4 adds color stops and takes precedence over bits 0x8
        // and 0x10, which add paired scale and offset lists.
        if ((valueFlags & 0x2) != 0)
        {
            Matrix mat = reader().readMatrix();
            value.setTransform(mat);
        }

        if ((valueFlags & 0x4) != 0)
        {
            ColorStop[] vertices = readVertices();
            value.setStops(vertices);
        }
        else if ((valueFlags & 0x8) != 0 || (valueFlags & 0x10) != 0)
        {
            // Each point has one scale and one offset float, so the count is checked at eight
            // bytes; for example, 3 points need 24 bytes. All scales are stored before all
            // offsets.
            int pointCount = readCount(8);
            value.setOffsets(new float[pointCount]);
            value.setScales(new float[pointCount]);
            for (int i = 0; i < pointCount; i++)
            {
                value.getScales()[i] = reader().readFloat();
            }
            for (int i = 0; i < pointCount; i++)
            {
                value.getOffsets()[i] = reader().readFloat();
            }
        }
    }

    private void skipPadding() throws Exception
    {
        reader().readInt();
        reader().readFloat();
        reader().readFloat();
    }

    private ColorStop[] readVertices() throws Exception
    {
        // A vertex is a four byte position plus a four byte color, checked at eight bytes each;
        // the positions are stored as one run, followed by the colors.
        int vertexCount = readCount(8);
        ColorStop[] vertices = new ColorStop[vertexCount];
        for (int i = 0; i < vertexCount; i++)
        {
            vertices[i] = new ColorStop();
        }
        for (int i = 0; i < vertexCount; i++)
        {
            vertices[i].setPosition(reader().readFloat());
        }
        for (int i = 0; i < vertexCount; i++)
        {
            vertices[i].setColor(new ArgbColor(reader().readInt()));
        }
        return vertices;
    }

    private Path readColorRef(int flags) throws Exception
    {
        if ((flags & 0x0001) != 0)
        {
            // The path is size-prefixed, and the reader seeks to the block end after decoding, so
            // a path that consumes fewer or more bytes still leaves the stream aligned.
            int size = reader().readInt();
            long left = this.stream.getStream().position();
            Path path = this.objectSource.decodePath();
            this.stream.getStream().setPosition(left + size);
            return path;
        }
        else
        {
            return this.objectSource.decodeBitmap();
        }
    }

    private ImageObject readImageRecord(long offset) throws Exception
    {
        int layerFlags = reader().readInt();
        // Bit 0x2 of the layer flags says a matrix precedes the image data.
        boolean transformed = (layerFlags & 0x2) != 0;
        int fill = reader().readInt();
        Matrix matrix = null;
        if (transformed)
        {
            matrix = reader().readMatrix();
        }
        // The image reader gets the same record end. When it yields null for an empty kind or a
        // short payload, getData throws and readRecord returns null.
        LazyImage image = this.imageDecoder.readImage(offset);

        ImageObject result = new ImageObject(image.getData(), fill);
        result.setTransform(matrix);
        return result;
    }

    private ColorGradientStop readCurve() throws Exception
    {
        int pen = reader().readInt();
        ArgbColor color = new ArgbColor(reader().readInt());
        ArgbColor color2 = new ArgbColor(reader().readInt());
        return new ColorGradientStop(pen, color, color2);
    }

    private ColorBrush readPoint() throws Exception
    {
        ArgbColor color = new ArgbColor(reader().readInt());
        return new ColorBrush(color);
    }

    private RunLengthDecoder2 objectSource;

    private int readCount(int itemSize) throws Exception
    {
        // The product is formed as a long so a huge count cannot wrap around; for example,
        // 0x40000000 items of four bytes is 4294967296, which in int arithmetic would wrap to 0
        // and pass.
        int count = reader().readInt();
        if (count < 0 || (long) count * itemSize > this.recordEnd - this.stream.getStream().position())
        {
            throw new IllegalArgumentException();
        }
        return count;
    }

    private BinaryRecordReader reader()
    {
        return this.stream;
    }

    private BinaryRecordReader stream;
    private ImageDecoder2 imageDecoder;
    private RecordContext context;
    /**
     * Set at the start of every readRecord call; readCount depends on it.
     */
    private long recordEnd;

}
