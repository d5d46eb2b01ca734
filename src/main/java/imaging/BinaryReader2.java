/*
 * Reads metafile values from the stream: signed 16-bit numbers widened to int, float pairs and
 * points packed into a long, rectangles, colors and point lists. Each method consumes exactly the
 * bytes it decodes, so callers must call them in the order the fields lie in the record.
 */
package imaging;

class BinaryReader2 extends BinaryReader {

    BinaryReader2(ByteSink stream) {
        super(stream);
    }

    /**
     * Reads count signed 16-bit values, each sign-extended, so a stored 0xFFFF becomes -1.
     */
    int[] fillBuffer(int count) throws Exception {
        int[] buffer = new int[count];
        for (int k = 0; k < count; k++) {
            buffer[k] = super.readShort();
        }
        return buffer;
    }

    /**
     * Loads integer list and stores values in Int32 array.
     */
    int[] readIntList(int count) throws Exception {
        int[] buffer = new int[count];
        for (int k = 0; k < count; k++) {
            buffer[k] = (int) super.readShort();
        }
        return buffer;
    }

    /**
     * Reads bytes and decodes them as a string.
     */
    String readString(int count, ByteDecoder encoding) throws Exception {
        return encoding.decodeRaw(super.readBytes(count));
    }

    long readPoint() throws Exception {
        // The stored order is y then x, so y is read first and the second value read becomes x of
        // the packed point.
        short y = super.readShort();
        return PackedPointF.pack((float) super.readShort(), (float) y);
    }

    long readFloatPair() throws Exception {
        // As in readPoint, the second stored value is passed first to packFloats.
        short height = super.readShort();
        return FloatPairBits.packFloats((float) super.readShort(), (float) height);
    }

    /** The 16-bit factors of a scale record, stored in reverse, given as xNum, xDenom, yNum, yDenom. */
    int[] readScale() throws Exception {
        short yDenom = super.readShort();
        short yNum = super.readShort();
        short xDenom = super.readShort();
        return new int[] { super.readShort(), xDenom, yNum, yDenom };
    }

    Bounds readRect() throws Exception {
        // Passes the four values in the order read; readRectReversed and readRectRaw pass them
        // last to first.
        int[] buffer = fillBuffer(4);
        return Bounds.of(buffer[0], buffer[1], buffer[2], buffer[3]);
    }

    Bounds readRectReversed() throws Exception {
        int[] buffer = fillBuffer(4);
        return Bounds.of(buffer[3], buffer[2], buffer[1], buffer[0]);
    }

    Bounds readRectRaw() throws Exception {
        int[] buffer = fillBuffer(4);
        return new Bounds(buffer[3], buffer[2], buffer[1], buffer[0]);
    }

    ArgbColor readColor() throws Exception {
        int red = super.readUnsignedByte() & 0xFF;
        int green = super.readUnsignedByte() & 0xFF;
        int blue = super.readUnsignedByte() & 0xFF;

        // The fourth byte is read only to move past the 4-byte color entry; its value is dropped.
        int reserved = super.readUnsignedByte();   // Reserved
        return new ArgbColor(red, green, blue);
    }

    /**
     * Reads a metafile point list.
     */
    long[] readPointList() throws Exception {
        // The count is unsigned, so up to 65535 points can follow.
        int count = super.readUnsignedShort();
        return readPoints(count & 0xFFFF);
    }

    /**
     * Loads point list and returns PointF array.
     */
    long[] readPoints(int count) throws Exception {
        long[] points = new long[count];
        for (int k = 0; k < count; k++) {
            // Unlike readPoint, x is stored before y here; Java evaluates the arguments left to
            // right.
            points[k] = PackedPointF.pack((float) super.readShort(), (float) super.readShort());
        }
        return points;
    }

    long[][] readPointListTable() throws Exception {
        // Layout: an unsigned count, then count signed 16-bit lengths, then the points of each
        // list in turn; e.g. count 2 with lengths 3 and 4 spans 2 + 4 + 28 bytes.
        int count = super.readUnsignedShort();
        long[][] tables = new long[count][];
        int[] lengthTable = fillBuffer(count & 0xFFFF);
        for (int k = 0; k < (count & 0xFFFF); k++) {
            tables[k] = readPoints(lengthTable[k]);
        }
        return tables;
    }

    ShortQuad readQuad() throws Exception {
        short leftEdge = readShort();
        short bottomEdge = readShort();
        short rightEdge = readShort();
        short topEdge = readShort();
        return new ShortQuad(leftEdge, bottomEdge, rightEdge, topEdge);
    }
}
