package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The cmap table of a font, as font subsetting writes it and the font reader reads it back. */
class CmapTableTest {

    /**
     * Writes each entry as lowercase hex code, '>' and glyph id, in the map's index order, so the
     * expected strings also pin the order.
     */
    private static String mappings(CmapTable table) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < table.glyphMap.size(); i++) {
            text.append(Integer.toHexString(table.glyphMap.keyAt(i))).append('>').append(table.glyphMap.valueAt(i)).append(' ');
        }
        return text.toString().trim();
    }

    /**
     * Encodes and then reads the bytes back, so every assertion covers both the writer and the
     * reader.
     */
    private static CmapTable roundTrip(CmapTable table) throws Exception {
        return CmapTable.read(new CodeReader(new ByteBuffer2(table.encodeToBytes())));
    }

    @Test
    void writtenSubtablesReadBackWithTheirGlyphs() throws Exception {
        CharsetMap glyphs = new CharsetMap();
        glyphs.put(0x41, 3);
        glyphs.put(0x42, 4);
        glyphs.put(0x3B1, 9);
        glyphs.put(0x1F600, 12);

        // Format 12 keeps characters past the BMP; format 4 stops at them. Both end with the
        // required 0xFFFF entry on the missing glyph.
        CmapTable full = roundTrip(new FullUnicodeCmapTable(glyphs, 0));
        assertInstanceOf(FullUnicodeCmapTable.class, full);
        assertEquals("41>3 42>4 3b1>9 ffff>0 1f600>12", mappings(full));
        CmapTable bmp = roundTrip(new EncodedCmapTable(glyphs, 0, 3, 1));
        assertEquals("41>3 42>4 3b1>9 ffff>0", mappings(bmp));
        // Encoding 0 under platform 3 must read back as a symbol table.
        assertTrue(roundTrip(new EncodedCmapTable(glyphs, 0, 3, 0)).isSymbol());

        byte[] bytes = new FullUnicodeCmapTable(glyphs, 0).encodeToBytes();
        // Reading must throw, not return a table, once the second byte of a valid encoding is
        // changed.
        bytes[1] = 1;
        assertThrows(IllegalStateException.class, () -> CmapTable.read(new CodeReader(new ByteBuffer2(bytes))));
    }
}
