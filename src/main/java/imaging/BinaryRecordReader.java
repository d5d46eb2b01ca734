package imaging;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads the values that enhanced metafile records are made of, little-endian: rectangles (left,
 * top, right, bottom), colours (red, green, blue, reserved), points of 32 or 16 bits and transforms.
 */
class BinaryRecordReader extends BinaryReader {
    BinaryRecordReader(ByteSink stream) {
        super(stream);
    }

    Bounds readRect() throws Exception {
        int left = readInt();
        int top = readInt();
        int right = readInt();
        int bottom = readInt();
        // Stored order is left, top, right, bottom, and Bounds.of takes them in that same order.
        return Bounds.of(left, top, right, bottom);
    }

    ArgbColor readColor() throws Exception {
        int red = readUnsignedByte();
        int green = readUnsignedByte();
        int blue = readUnsignedByte();
        // The reserved fourth byte is read only to keep the stream position aligned.
        readUnsignedByte();
        return ArgbColor.fromRgb(red, green, blue);
    }

    /** A transform of six floats: m11, m12, m21, m22, dx, dy. */
    Matrix readMatrix() throws Exception {
        // Java evaluates arguments left to right, so the six floats reach the constructor in
        // stream order.
        return new Matrix(readFloat(), readFloat(), readFloat(), readFloat(), readFloat(), readFloat());
    }

    /** A point of two 32-bit values, packed by PackedPointF. */
    long readPackedPoint() throws Exception {
        // x must be read before y; both are 32-bit signed values.
        int x = readInt();
        return PackedPointF.pack(x, readInt());
    }

    /** The factors of a scale record, in their stored order: xNum, xDenom, yNum, yDenom. */
    int[] readScaleFactors() throws Exception {
        return new int[] { readInt(), readInt(), readInt(), readInt() };
    }

    long[] readPointArray32(int count) throws Exception {
        // A negative count makes the array allocation throw NegativeArraySizeException.
        long[] points = new long[count];
        for (int i = 0; i < count; i++) {
            points[i] = readPackedPoint();
        }
        return points;
    }

    long[] readPointArray16(int count) throws Exception {
        long[] points = new long[count];
        for (int i = 0; i < count; i++) {
            // The 16-bit coordinates are signed and widen with their sign.
            short x = readShort();
            points[i] = PackedPointF.pack(x, readShort());
        }
        return points;
    }

    /** Reads count points of two floats each (x, then y), packed as PackedPointF does. */
    long[] readLongArray(int count) throws Exception {
        long[] points = new long[count];
        for (int i = 0; i < count; i++) {
            float x = readFloat();
            points[i] = PackedPointF.pack(x, readFloat());
        }
        return points;
    }

    float[] readFloats(int count) throws Exception {
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = readFloat();
        }
        return values;
    }

    /** A point count, then the points. */
    long[] readPoints32() throws Exception {
        return readPointArray32(readInt());
    }

    long[] readPoints16() throws Exception {
        return readPointArray16(readInt());
    }

    /** The number of sets, the total number of points, each set's count, then the points of each. */
    long[][] readPointSets32() throws Exception {
        return readPointSets(true);
    }

    long[][] readPointSets16() throws Exception {
        return readPointSets(false);
    }

    private long[][] readPointSets(boolean wide) throws Exception {
        int setCount = readInt();
        // The total point count is read and skipped; each set's own count decides how much is
        // read.
        readInt();
        int[] counts = new int[setCount];
        for (int i = 0; i < setCount; i++) {
            counts[i] = readInt();
        }
        long[][] sets = new long[setCount][];
        for (int i = 0; i < setCount; i++) {
            sets[i] = wide ? readPointArray32(counts[i]) : readPointArray16(counts[i]);
        }
        return sets;
    }

    /** One type byte for each point of a poly-draw record. */
    int[] readPointTypes(int count) throws Exception {
        int[] types = new int[count];
        for (int i = 0; i < count; i++) {
            // Each type is 0 to 255.
            types[i] = readUnsignedByte();
        }
        return types;
    }

    /** Glyph indices of 16 bits each. */
    int[] readIndices(int count) throws Exception {
        int[] indices = new int[count];
        for (int i = 0; i < count; i++) {
            // Indices are unsigned, 0 to 65535.
            indices[i] = readUnsignedShort();
        }
        return indices;
    }

    String readAnsiString(int count) throws Exception {
        // One byte a character: count is a byte count.
        return new String(readBytes(count), Charset.forName("windows-1252"));
    }

    String readUnicodeString(int count) throws Exception {
        // count is in UTF-16 code units of 2 bytes each: count 5 reads 10 bytes.
        return new String(readBytes(2 * count), StandardCharsets.UTF_16LE);
    }
}
