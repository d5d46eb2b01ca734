package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.Test;

class RegionRecordTest {

    private static ByteBuffer2 littleEndian(int bytesPerValue, int... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * bytesPerValue).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) {
            if (bytesPerValue == 2) b.putShort((short) v); else b.putInt(v);
        }
        return new ByteBuffer2(b.array());
    }

    private static void assertRects(RegionRecord region, float[]... xywh) {
        assertEquals(xywh.length, region.getRectangles().size());
        for (int i = 0; i < xywh.length; i++) {
            Bounds r = region.getRectangles().get(i);
            assertArrayEquals(xywh[i], new float[] { r.getX(), r.getY(), r.getWidth(), r.getHeight() });
        }
    }

    @Test
    void wmfRegionScansGiveOneRectanglePerLeftRightPair() throws Exception {
        // MS-WMF 2.2.1.5 Region: nextInChain, ObjectType, ObjectCount (4 bytes), RegionSize, ScanCount,
        // maxScan, BoundingRectangle, then Scan objects: Count, Top, Bottom, Count/2 (Left, Right), Count2.
        RegionRecord region = new RegionRecord();
        region.readRegionFromStream(new BinaryReader2(littleEndian(2,
            0, 6, 0, 0, 60, 2, 4, 0, 10, 12, 30,
            4, 10, 20, 0, 5, 8, 12, 4,
            2, 20, 30, 3, 9, 2)));
        assertRects(region, new float[] { 0, 10, 5, 10 }, new float[] { 8, 10, 4, 10 }, new float[] { 3, 20, 6, 10 });
    }

    @Test
    void emfRegionDataReadsBoundsAndRectangles() throws Exception {
        // MS-EMF 2.2.24 RegionData: RegionDataHeader (Size 32, Type RDH_RECTANGLES, CountRects, RgnSize,
        // Bounds RectL) then CountRects RectL (left, top, right, bottom).
        int[] data = { 32, 1, 2, 32, 0, 0, 10, 12, 0, 0, 5, 4, 5, 4, 10, 12 };
        RegionRecord region = new RegionRecord();
        region.readRegionRecord(new BinaryRecordReader(littleEndian(4, data)));
        Bounds b = region.getBounds();
        assertArrayEquals(new float[] { 0, 0, 10, 12 }, new float[] { b.getX(), b.getY(), b.getWidth(), b.getHeight() });
        assertRects(region, new float[] { 0, 0, 5, 4 }, new float[] { 5, 4, 5, 8 });
    }
}
