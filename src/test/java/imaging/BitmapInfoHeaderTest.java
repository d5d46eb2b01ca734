package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BitmapInfoHeaderTest {

    @Test
    void fortyByteHeaderRoundTripsAndCoreHeaderUsesSixteenBitFields() throws Exception {
        BitmapInfoHeader header = new BitmapInfoHeader();
        header.setWidth(0x0102);
        // A negative height is written in two's complement as -3, -1, -1, -1.
        header.setHeight(-3); // top-down
        header.setPlanes(1);
        header.setBitCount(8);
        header.setImageSize(0x0304);
        // 2835 = 0x0B13, which appears in the output as 0x13, 0x0B.
        header.setXPelsPerMeter(2835);
        header.setClrUsed(2);
        ByteBuffer2 out = new ByteBuffer2();
        header.writeRecord(new BinaryWriter(out));
        // BITMAPINFOHEADER: biSize, biWidth, biHeight, biPlanes, biBitCount, biCompression,
        // biSizeImage, biXPelsPerMeter, biYPelsPerMeter, biClrUsed, biClrImportant
        byte[] expected = { 40, 0, 0, 0, 2, 1, 0, 0, -3, -1, -1, -1, 1, 0, 8, 0, 0, 0, 0, 0,
                4, 3, 0, 0, 0x13, 0x0B, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0 };
        assertArrayEquals(expected, out.toArray());

        BinaryReader reader = new BinaryReader(new ByteBuffer2(expected));
        // The reader must stop right after the header: at 40 here, and at 12 for the core header
        // below.
        BitmapInfoHeader read = BinaryRecord.readRecord(reader);
        assertEquals(0x0102, read.getWidth());
        assertEquals(-3, read.getHeight());
        assertEquals(8, read.getBitCount());
        assertEquals(2, read.getClrUsed());
        assertEquals(40, reader.getStream().position());

        // BITMAPCOREHEADER: bcSize 12, then 16-bit width, height, planes and bit count.
        byte[] core = { 12, 0, 0, 0, 0x20, 0, 0x10, 0, 1, 0, 4, 0, 0x55 };
        // Width 0x20, height 0x10, planes 1 and bit count 4 are read as 16-bit fields. The
        // trailing 0x55 must stay unread.
        reader = new BinaryReader(new ByteBuffer2(core));
        read = BinaryRecord.readRecord(reader);
        assertEquals(0x20, read.getWidth());
        assertEquals(0x10, read.getHeight());
        assertEquals(4, read.getBitCount());
        assertEquals(64, read.getColorTableSize()); // 16 RGBQUADs follow the core header
        assertEquals(12, reader.getStream().position());
    }

    @Test
    void colorTableSizeFollowsBitDepthClrUsedAndBitfields() {
        BitmapInfoHeader header = new BitmapInfoHeader();
        header.setBitCount(8);
        assertEquals(256 * 4, header.getColorTableSize()); // biClrUsed 0: 2^8 entries
        header.setClrUsed(5);
        // A nonzero biClrUsed overrides the bit depth: 5 entries × 4 bytes = 20.
        assertEquals(5 * 4, header.getColorTableSize());
        header.setClrUsed(0);
        header.setBitCount(1);
        // 1-bit images get 2 entries × 4 bytes = 8.
        assertEquals(2 * 4, header.getColorTableSize());

        header.setBitCount(24);
        // 24-bit images have no color table.
        assertEquals(0, header.getColorTableSize());
        header.setBitCount(16);
        assertEquals(0, header.getColorTableSize()); // BI_RGB: no masks
        header.setCompression(3); // BI_BITFIELDS: three DWORD masks
        assertEquals(12, header.getColorTableSize());
        header.setBitCount(32);
        // A 32-bit image with BI_BITFIELDS also has three 4-byte masks.
        assertEquals(12, header.getColorTableSize());
    }
}
