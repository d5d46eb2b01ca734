package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class BitmapV4HeaderTest {

    @Test
    void writesTheBitfieldsHeaderAsOneHundredEightBytesThatTheReaderSkipsWhole() throws Exception {
        // The ARGB bitfields header that metafile bitmaps are rewrapped with.
        BitmapV4Header header = new BitmapV4Header();
        header.setWidth(2);
        header.setHeight(1);
        header.setPlanes(1);
        header.setBitCount(32);
        header.setCompression(3);
        // Written little-endian, this appears at offset 56 as 0x20, 0x6E, 0x69, 0x57.
        header.setColorSpaceType(0x57696E20); // LCS_WINDOWS_COLOR_SPACE 'Win '
        header.setRedMask(0x00FF0000L);
        header.setGreenMask(0x0000FF00L);
        header.setBlueMask(0x000000FFL);
        header.setAlphaMask(0xFF000000L);
        ByteBuffer2 out = new ByteBuffer2();
        header.writeRecord(new BinaryWriter(out));
        byte[] bytes = out.toArray();

        // 108 = 40 base bytes + 16 for four masks + 4 for the color space type + 36 for endpoints
        // + 12 for three gammas.
        assertEquals(108, bytes.length);
        assertArrayEquals(new byte[] { 108, 0, 0, 0 }, Arrays.copyOfRange(bytes, 0, 4));
        // bV4RedMask, bV4GreenMask, bV4BlueMask, bV4AlphaMask, bV4CSType at offset 40
        byte[] masks = { 0, 0, -1, 0, 0, -1, 0, 0, -1, 0, 0, 0, 0, 0, 0, -1, 0x20, 0x6E, 0x69, 0x57 };
        // The masks occupy offsets 40 to 56, and the color space type occupies 56 to 60.
        assertArrayEquals(masks, Arrays.copyOfRange(bytes, 40, 60));
        // The 48 zero bytes are the 36 endpoint bytes and the 12 gamma bytes.
        assertArrayEquals(new byte[48], Arrays.copyOfRange(bytes, 60, 108)); // endpoints, gamma

        BinaryReader reader = new BinaryReader(new ByteBuffer2(bytes));
        BitmapInfoHeader read = BinaryRecord.readRecord(reader);
        assertEquals(2, read.getWidth());
        assertEquals(32, read.getBitCount());
        assertEquals(3, read.getCompression());
        // Although a BitmapInfoHeader is returned, all 108 bytes must be consumed, skipping the V4
        // fields.
        assertEquals(108, reader.getStream().position());
    }
}
