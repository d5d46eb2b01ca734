package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BitmapFileHeaderTest {

    @Test
    void headerIsFourteenLittleEndianBytesStartingWithBM() throws Exception {
        BitmapFileHeader header = new BitmapFileHeader();
        header.fileSize = 0x0102 + 54;
        header.dataOffset = 54; // 14-byte file header + 40-byte BITMAPINFOHEADER
        ByteBuffer2 out = new ByteBuffer2();
        header.writeTo(new BinaryWriter(out));
        // BITMAPFILEHEADER: bfType "BM", bfSize, bfReserved1, bfReserved2, bfOffBits
        byte[] expected = { 'B', 'M', 0x38, 0x01, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0 };
        assertArrayEquals(expected, out.toArray());

        BitmapFileHeader read = new BitmapFileHeader();
        read.readFrom(new BinaryReader(new ByteBuffer2(expected)));
        assertEquals(0x4D42, read.signature);
        assertEquals(0x0102 + 54, read.fileSize);
        assertEquals(54, read.dataOffset);
    }
}
