package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.Test;

/**
 * TiffReader reads one IFD from a byte array, or from a stream whose current position is the TIFF
 * header.
 */
class TiffReaderTest {

    /**
     * TIFF 6.0 field type codes. RATIONAL is two LONGs, numerator then denominator.
     */
    private static final int SHORT = 3, LONG = 4, RATIONAL = 5;

    /** A TIFF header and one IFD (TIFF 6.0 section 2) after prefix bytes; entries are {tag, type, values...}. */
    private static byte[] tiff(boolean bigEndian, int prefix, int[]... entries) {
        ByteBuffer b = ByteBuffer.allocate(1024).order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        b.position(prefix);
        // "II" or "MM" sets the byte order, then the magic number 42, then the first IFD offset.
        // The offset is 8 because the IFD follows the header directly.
        b.put((byte) (bigEndian ? 'M' : 'I')).put((byte) (bigEndian ? 'M' : 'I')).putShort((short) 42).putInt(8);
        // Out-of-line values start after the header (8), the entry count (2), 12 bytes per entry
        // and the 4-byte next-IFD offset. For example, 9 entries give 8 + 2 + 108 + 4 = 122.
        int data = 8 + 2 + 12 * entries.length + 4;
        b.position(prefix + 8);
        b.putShort((short) entries.length);
        for (int[] e : entries) {
            // Each RATIONAL takes two ints from the entry, so {282, RATIONAL, 300, 1} has a count
            // of 1.
            int count = e[1] == RATIONAL ? (e.length - 2) / 2 : e.length - 2;
            int size = (e[1] == SHORT ? 2 : e[1] == LONG ? 4 : 8) * count;
            b.putShort((short) e[0]).putShort((short) e[1]).putInt(count);
            // The value field is always 4 bytes. The position comes back here after any
            // out-of-line write.
            int entryEnd = b.position() + 4;
            // Values over 4 bytes go in the data area. Their offset counts from the header, so it
            // is written without the prefix while the bytes land at prefix + data.
            if (size > 4) {
                b.putInt(data);
                b.position(prefix + data);
                data += size;
            }
            for (int i = 2; i < e.length; i++) {
                if (e[1] == SHORT) {
                    b.putShort((short) e[i]);
                } else {
                    b.putInt(e[i]);
                }
            }
            b.position(entryEnd);
        }
        // The copy ends at the last data byte, so the file is no longer than its content.
        byte[] result = new byte[prefix + data];
        System.arraycopy(b.array(), 0, result, 0, result.length);
        return result;
    }

    /**
     * The height of 70000 needs LONG because it is over 65535. Three BitsPerSample SHORTs (6
     * bytes) go out of line, and YResolution is 600/4 = 150.
     */
    private static int[][] rgbImage(int resolutionUnit) {
        return new int[][] {
            { 256, SHORT, 300 }, { 257, LONG, 70000 }, { 258, SHORT, 8, 8, 8 }, { 259, SHORT, 1 },
            { 262, SHORT, 2 }, { 277, SHORT, 3 }, { 282, RATIONAL, 300, 1 }, { 283, RATIONAL, 600, 4 },
            { 296, SHORT, resolutionUnit } };
    }

    @Test
    void bothByteOrdersGiveSizeAndResolution() throws Exception {
        for (boolean bigEndian : new boolean[] { false, true }) {
            TiffReader reader = new TiffReader(tiff(bigEndian, 0, rgbImage(2)));
            assertEquals(300, reader.getWidth());
            assertEquals(70000, reader.getHeight());
            assertEquals(300.0, reader.getXResolution());
            assertEquals(150.0, reader.getYResolution());
            assertEquals(2, reader.getPhotometric());
        }
    }

    @Test
    void offsetsCountFromTheHeaderOfAnEmbeddedExifBlock() throws Exception {
        // an APP1 Exif block: "Exif\0\0" and then a TIFF header whose offsets start at the header
        ByteBuffer2 stream = new ByteBuffer2(tiff(true, 6, rgbImage(3)));
        // The reader starts at the current position, and the 6 prefix bytes are not part of the
        // offsets.
        stream.setPosition(6);
        TiffReader reader = new TiffReader(new CodeReader(stream));
        assertEquals(300.0, reader.getXResolution());
        assertEquals(150.0, reader.getYResolution());
        assertEquals(3, reader.getResolutionUnit());
    }

    @Test
    void baselineRgbIsSupportedAndAnUnknownResolutionUnitIsNot() throws Exception {
        assertTrue(new TiffReader(tiff(false, 0, rgbImage(2))).isSupported());
        // ResolutionUnit is 1 (none), 2 (inch) or 3 (centimeter)
        assertFalse(new TiffReader(tiff(false, 0, rgbImage(4))).isSupported());
    }

    @Test
    void aBilevelFaxImageIsSupported() throws Exception {
        // BitsPerSample 1, CCITT Group 4, WhiteIsZero
        assertTrue(new TiffReader(tiff(false, 0, new int[][] {
            { 256, SHORT, 1728 }, { 257, SHORT, 2200 }, { 258, SHORT, 1 }, { 259, SHORT, 4 },
            { 262, SHORT, 0 }, { 296, SHORT, 2 } })).isSupported());
    }

    @Test
    void aFileWithoutTheTiffMagicNumberKeepsTheDefaults() throws Exception {
        byte[] data = tiff(false, 0, rgbImage(2));
        // The low byte of the little-endian magic number. Any value but 42 leaves the reader at
        // its defaults.
        data[2] = 43; // BigTIFF
        TiffReader reader = new TiffReader(data);
        assertEquals(100, reader.getWidth());
        assertEquals(100, reader.getHeight());
        assertEquals(0.0, reader.getXResolution());
        assertFalse(reader.isSupported());
    }
}
