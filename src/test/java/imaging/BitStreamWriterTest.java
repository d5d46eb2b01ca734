package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class BitStreamWriterTest {

    /**
     * Each value is cast to byte, so literals above 0x7F can be written as plain ints.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    // SWF file format specification: RECT is Nbits (UB[5]) and four SB[Nbits] values, padded to a byte
    @Test
    void rectanglesFollowTheSwfLayout() throws Exception {
        ByteBuffer2 out = new ByteBuffer2();
        // the 550 x 400 pixel stage in twips, 15-bit values
        new BitStreamWriter(out).writeQuadruple(0, 11000, 0, 8000);
        // 11000 needs 15 signed bits, so Nbits is 01111. 5 + 4 × 15 = 65 bits pad to 9 bytes, and
        // the first byte is 01111 followed by the top bits of Xmin 0, which is 0x78.
        assertArrayEquals(bytes(0x78, 0x00, 0x05, 0x5F, 0x00, 0x00, 0x0F, 0xA0, 0x00), out.toArray());
    }

    // MATRIX: HasScale, NScaleBits UB[5], ScaleX and ScaleY FB (16.16 two's complement); HasRotate,
    // NRotateBits, RotateSkew0 and RotateSkew1 FB; NTranslateBits, TranslateX and TranslateY SB
    @Test
    void transformsWriteScaleRotationAndTranslation() throws Exception {
        ByteBuffer2 out = new ByteBuffer2();
        // The 19-bit fields are large enough for 2.0 and -2.5 in 16.16, and 100 needs 8 bits. That
        // totals 44 + 44 + 21 = 109 bits, padded to 14 bytes.
        new BitStreamWriter(out).writeTransform(new Matrix(2.0f, -2.5f, 0.25f, 0.5f, 100f, -20f));
        // 1 10011 2.0 0.5 | 1 10011 -2.5 0.25 | 01000 100 -20, fixed values in 19 bits
        assertArrayEquals(bytes(0xCD, 0x00, 0x00, 0x08, 0x00, 0x0C, 0xEC, 0x00, 0x00, 0x40, 0x00, 0x43, 0x27,
                0x60), out.toArray());
    }
}
