package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The maxp table, whose glyph count FontLoader takes for a font's glyphs and metrics. */
class MaxpTableTest {

    private static MaxpTable read(byte[] bytes) throws Exception {
        return new MaxpTable(new CodeReader(new ByteBuffer2(bytes)));
    }

    @Test
    void bothVersionsGiveTheGlyphCountAndOthersAreRefused() throws Exception {
        // Version 0.5 (0x00005000, CFF fonts): the version and numGlyphs only.
        byte[] cff = { 0, 0, 0x50, 0, (byte) 0x80, 7 };
        // Version 0x00005000, then numGlyphs big-endian; 0x8007 must come back unsigned, 32775.
        MaxpTable short05 = read(cff);
        assertEquals(0x8007, short05.numGlyphs);

        // Version 1.0 (TrueType outlines): numGlyphs and thirteen uint16 limits, maxPoints first
        // and maxComponentDepth last.
        byte[] trueType = new byte[32];
        // Version 0x00010000; 32 bytes are the version plus fourteen uint16 values.
        trueType[1] = 1;
        for (int i = 0; i < 14; i++) {
            // Sets the low bytes: numGlyphs = 1, then the limits 2 to 14.
            trueType[5 + 2 * i] = (byte) (i + 1);
        }
        MaxpTable full = read(trueType);
        assertEquals(1, full.numGlyphs);

        // Version 0x00020000 is neither known version.
        assertThrows(UnsupportedOperationException.class, () -> read(new byte[] { 0, 2, 0, 0, 0, 1 }));
    }
}
