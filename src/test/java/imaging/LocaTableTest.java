package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The loca table that GlyphSubsetter reads from a font and writes anew for the subset it embeds. */
class LocaTableTest {

    private static String offsets(LocaTable table) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < table.getOffsets().size(); i++) {
            text.append(table.getOffsets().get(i)).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    void shortOffsetsAreStoredHalvedAndLongOnesWhole() throws Exception {
        // Short format (indexToLocFormat 0): Offset16 values are the actual offset divided by two.
        byte[] shortBytes = { 0, 0, 0, 10, 0, 21, (byte) 0xFF, (byte) 0xFF };
        LocaTable shortTable = LocaTable.read(new CodeReader(new ByteBuffer2(shortBytes)), shortBytes.length, false);
        assertEquals("0 20 42 131070", offsets(shortTable));
        assertArrayEquals(shortBytes, shortTable.toBytes());

        // Long format (indexToLocFormat 1): Offset32 values are the actual offsets, odd or past 128 KB.
        byte[] longBytes = { 0, 0, 0, 0, 0, 0, 0, 21, 0, 2, 0, 0 };
        LocaTable longTable = LocaTable.read(new CodeReader(new ByteBuffer2(longBytes)), longBytes.length, true);
        assertEquals("0 21 131072", offsets(longTable));
        assertArrayEquals(longBytes, longTable.toBytes());
    }
}
