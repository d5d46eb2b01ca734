package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

/** The hhea table that FontLoader takes a font's ascender, descender, line gap and metric count from. */
class VerticalHeaderTableTest {

    private static VerticalHeaderTable read(byte[] bytes) throws Exception {
        // The table reads its fields from the reader's current position.
        return new VerticalHeaderTable(new CodeReader(new ByteBuffer2(bytes)));
    }

    @Test
    void headerFieldsAreReadInTheirOrder() throws Exception {
        // hhea 1.0: version, ascender, descender, lineGap, advanceWidthMax, minLeftSideBearing,
        // minRightSideBearing, xMaxExtent, caretSlopeRise, caretSlopeRun, caretOffset, four
        // reserved, metricDataFormat, numberOfHMetrics (36 bytes, big-endian).
        byte[] bytes = ByteBuffer.allocate(36).putInt(0x00010000)
                .putShort((short) 1854).putShort((short) -434).putShort((short) 67).putShort((short) 40000)
                .putShort((short) -1).putShort((short) -2).putShort((short) 3).putShort((short) 1)
                .putShort((short) 0).putShort((short) 0).putLong(0).putShort((short) 0).putShort((short) 65000)
                .array();
        // ByteBuffer writes big-endian by default, which is the byte order of font tables.
        VerticalHeaderTable hhea = read(bytes);
        assertEquals(1854, hhea.ascender);
        assertEquals(-434, hhea.descender);
        assertEquals(67, hhea.lineGap);
        // 65000 is over the signed short range, so this shows the count is read as an unsigned
        // 16-bit value.
        assertEquals(65000, hhea.numberOfVMetrics);

        // vhea 1.1 (0x00011000) has the same layout; other versions are refused.
        bytes[2] = 0x10;
        // Byte 2 is the third version byte, so the version is now 0x00011000.
        assertEquals(1854, read(bytes).ascender);
        // The version becomes 0x00021000.
        bytes[1] = 2;
        assertThrows(UnsupportedOperationException.class, () -> read(bytes));
    }
}
