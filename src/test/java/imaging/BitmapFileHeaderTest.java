package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BitmapFileHeaderTest {

    @Test
    void headerIsFourteenLittleEndianBytesStartingWithBM() throws Exception {
        BitmapFileHeader header = new BitmapFileHeader();
        // 0x0102 + 54 = 312 = 0x138, which is written as 0x38, 0x01.
        header.fileSize = 0x0102 + 54;
        header.dataOffset = 54; // 14-byte file header + 40-byte BITMAPINFOHEADER
        ByteBuffer2 out = new ByteBuffer2();
        header.writeTo(new BinaryWriter(out));
        // BITMAPFILEHEADER: bfType "BM", bfSize, bfReserved1, bfReserved2, bfOffBits
        byte[] expected = { 'B', 'M', 0x38, 0x01, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0 };
        assertArrayEquals(expected, out.toArray());

        BitmapFileHeader read = new BitmapFileHeader();
        read.readFrom(new BinaryReader(new ByteBuffer2(expected)));
        // The bytes 'B', 'M' read as a little-endian 16-bit value give 0x4D42.
        assertEquals(0x4D42, read.signature);
        assertEquals(0x0102 + 54, read.fileSize);
        assertEquals(54, read.dataOffset);
    }

    @Test
    void oneBitRowsArePaddedToFourBytesBottomUp() throws Exception {
        // two rows of one byte each; each row takes four bytes in the file
        byte[] bmp = ImageFormats.decodeBitmap(8, 2, 0, 0, 1, 1, 1, new byte[] { (byte) 0xF0, 0x0F });
        // 62 bytes of header come before the pixels: 14 + 40 + a two-entry palette of 8. The two
        // rows of four bytes follow.
        assertEquals(62 + 8, bmp.length);
        // Rows are stored bottom-up, so the second source row, 0x0F, comes first.
        assertArrayEquals(new byte[] { 0x0F, 0, 0, 0, (byte) 0xF0, 0, 0, 0 }, java.util.Arrays.copyOfRange(bmp, 62, 70));
    }
}
