package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class GlyfTransformerTest {

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    private static Map<String, byte[]> transform(byte[] glyphs, byte[] push, byte[] code, FontHeader head)
            throws Exception {
        Map<String, byte[]> tables = new HashMap<>();
        FontWriter2 out = new FontWriter2() {
            @Override
            public void writeData(String tag, byte[] data) {
                tables.put(tag, data);
            }
        };
        GlyfTransformer.transformGlyf(out, glyphs, push, code, head);
        return tables;
    }

    @Test
    void transformedGlyphsBecomeTrueTypeGlyfAndLoca() throws Exception {
        byte[] glyphStream = bytes(
                // glyph 0: no contours, an empty glyph
                0x00, 0x00,
                // glyph 1: two contours ending at points 2 and 2 + 1; four point flags
                0x00, 0x02, 2, 1, 0x57, 0x83, 0x0A, 0x15,
                // triplets: (+10, +20) in 8+8 bits (bias 1), dy +300 (bias 256), dx -5, (+1, -1) in 4+4 bits
                9, 19, 44, 5, 0x00,
                // 5 push values (255UShort word form), 2 instruction bytes
                253, 0x00, 0x05, 2,
                // glyph 2: composite with its bounding box
                0xFF, 0xFF, 0x00, 0x01, 0x00, 0x02, 0x00, 0x03, 0x00, 0x04,
                // word arguments, more components follow
                0x00, 0x21, 0x00, 0x01, 0x01, 0x02, 0x03, 0x04,
                // byte arguments, instructions follow: no push values, 1 instruction byte
                0x01, 0x00, 0x00, 0x01, 0x05, 0x06, 0, 1);
        // 7, 250 + 100, then a hop code: the value two back around one new value
        byte[] pushStream = bytes(7, 255, 100, 251, 9);
        byte[] codeStream = bytes(0x4B, 0x1C, 0x2F);
        FontHeader head = new FontHeader();
        head.indexToLocFormat = 1;

        Map<String, byte[]> tables = transform(glyphStream, pushStream, codeStream, head);

        byte[] simple = bytes(
                0x00, 0x02, 0x00, 0x05, 0x00, 0x14, 0x00, 0x0A, 0x01, 0x40, // contours, bounding box
                0x00, 0x02, 0x00, 0x03, // end points of the contours
                0x00, 0x0B, 0xB0, 7, 0xB8, 0x01, 0x5E, 0xB2, 7, 9, 7, 0x4B, 0x1C, // PUSHB, PUSHW, PUSHB[3], code
                0x37, 0x10, 0x23, 0x17, // flags: short/same bits, on-curve
                0x0A, 0x05, 0x01, // x deltas
                0x14, 0x01, 0x2C, 0x01, // y deltas
                0, 0); // padding to 4
        byte[] composite = bytes(
                0xFF, 0xFF, 0x00, 0x01, 0x00, 0x02, 0x00, 0x03, 0x00, 0x04,
                0x00, 0x21, 0x00, 0x01, 0x01, 0x02, 0x03, 0x04,
                0x01, 0x00, 0x00, 0x01, 0x05, 0x06,
                0x00, 0x01, 0x2F,
                0);
        byte[] glyf = new byte[simple.length + composite.length];
        System.arraycopy(simple, 0, glyf, 0, simple.length);
        System.arraycopy(composite, 0, glyf, simple.length, composite.length);
        assertArrayEquals(glyf, tables.get("glyf"));
        // short offsets, halved: 0, 0, 40, 68
        assertArrayEquals(bytes(0, 0, 0, 0, 0, 20, 0, 34), tables.get("loca"));
        assertEquals(0, head.indexToLocFormat);
    }

    @Test
    void glyphWithContourCount32767KeepsItsStoredBoundingBox() throws Exception {
        byte[] glyphStream = bytes(
                0x7F, 0xFF, 0x00, 0x01, 0xFF, 0xFF, 0xFF, 0xFE, 0x00, 0x1E, 0x00, 0x28, // 1 contour, box -1 -2 30 40
                1, 0x0B, 0x01, 30, 40, // end point 1; dx +30, then dy +40
                0, 0); // no instructions

        Map<String, byte[]> tables = transform(glyphStream, new byte[0], new byte[0], new FontHeader());

        assertArrayEquals(bytes(0x00, 0x01, 0xFF, 0xFF, 0xFF, 0xFE, 0x00, 0x1E, 0x00, 0x28, 0x00, 0x01, 0x00, 0x00,
                0x33, 0x35, 0x1E, 0x28, 0, 0), tables.get("glyf"));
        assertArrayEquals(bytes(0, 0, 0, 10), tables.get("loca"));
    }
}
