package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BinaryReader2Test {

    /**
     * Each value becomes two little-endian bytes, low byte first. A negative value such as -10
     * gives 0xF6, 0xFF through the cast and the sign-preserving shift.
     */
    private static BinaryReader2 readerOf(int... shorts) {
        byte[] bytes = new byte[shorts.length * 2];
        for (int i = 0; i < shorts.length; i++) {
            bytes[2 * i] = (byte) shorts[i];
            bytes[2 * i + 1] = (byte) (shorts[i] >> 8);
        }
        return new BinaryReader2(new ByteBuffer2(bytes));
    }

    /**
     * All four values are compared as one array, so a failure shows the whole rectangle.
     */
    private static void assertBounds(float x, float y, float width, float height, Bounds actual) {
        assertArrayEquals(new float[] { x, y, width, height },
                new float[] { actual.getX(), actual.getY(), actual.getWidth(), actual.getHeight() });
    }

    @Test
    void recordParametersAreTakenInTheirReversedWmfOrder() throws Exception {
        // META_SETWINDOWORG: Y, X; META_SETWINDOWEXT: Y (height), X (width).
        BinaryReader2 reader = readerOf(20, -10, 300, 400);
        // The reader consumes values in sequence: readPoint takes 20 and -10, then readFloatPair
        // takes 300 and 400.
        long origin = reader.readPoint();
        assertEquals(-10f, PackedPointF.getX(origin));
        assertEquals(20f, PackedPointF.getY(origin));
        long extent = reader.readFloatPair();
        assertEquals(400f, FloatPairBits.lowFloat(extent)); // width
        assertEquals(300f, FloatPairBits.highFloat(extent)); // height

        // META_RECTANGLE: Bottom, Right, Top, Left.
        assertBounds(10, 20, 90, 180, readerOf(200, 100, 20, 10).readRectReversed());
        // META_PATBLT / META_STRETCHBLT: Height, Width, Y, X.
        assertBounds(10, 20, 30, 40, readerOf(40, 30, 20, 10).readRectRaw());
        // Rect object of META_EXTTEXTOUT: Left, Top, Right, Bottom.
        assertBounds(10, 20, 90, 180, readerOf(10, 20, 100, 200).readRect());

        // ColorRef: Red, Green, Blue, Reserved.
        ArgbColor color = readerOf(0x2010, 0x0030).readColor();
        // 0x2010 is stored as bytes 0x10, 0x20, which are red and green. 0x0030 gives blue 0x30
        // and a reserved 0.
        assertArrayEquals(new int[] { 0x10, 0x20, 0x30 }, new int[] { color.red(), color.green(), color.blue() });
    }

    @Test
    void polyPolygonReadsAllCountsBeforeThePoints() throws Exception {
        // META_POLYPOLYGON: NumberOfPolygons, aPointsPerPolygon[], then X, Y pairs of every polygon.
        BinaryReader2 reader = readerOf(2, 3, 1, 0, 0, 10, 0, 10, 10, -5, 7);
        // Both counts, 3 and 1, come before any point: polygon 0 is (0,0), (10,0), (10,10), and
        // polygon 1 is (-5,7).
        long[][] polygons = reader.readPointListTable();
        assertEquals(2, polygons.length);
        assertEquals(3, polygons[0].length);
        assertEquals(10f, PackedPointF.getX(polygons[0][2]));
        assertEquals(10f, PackedPointF.getY(polygons[0][2]));
        assertEquals(1, polygons[1].length);
        assertEquals(-5f, PackedPointF.getX(polygons[1][0]));
        assertEquals(7f, PackedPointF.getY(polygons[1][0]));

        // META_POLYLINE: NumberOfPoints, then X, Y pairs.
        long[] line = readerOf(2, 1, 2, 3, 4).readPointList();
        // Count 2 is read first, then the pairs (1,2) and (3,4).
        assertEquals(PackedPointF.pack(1, 2), line[0]);
        assertEquals(PackedPointF.pack(3, 4), line[1]);
    }
}
