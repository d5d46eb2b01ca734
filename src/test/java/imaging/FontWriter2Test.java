package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/** The sfnt wrapper that the font subsetters (TrueTypeWriter) write an embedded font's tables into. */
class FontWriter2Test {

    @Test
    void tablesAreWrittenByTagWithTheirDirectory() throws Exception {
        FontWriter2 writer = new FontWriter2();
        writer.writeData("name", new byte[] { 1, 2, 3, 4, 5 });
        writer.writeData("cmap", new byte[] { 0, 0, 0, 1 });

        // OpenType offset table: version, numTables 2, searchRange 2*16, entrySelector 1, rangeShift 0;
        // then one 16-byte record a table (tag, checksum, offset, length) in tag order, then the
        // tables, each padded to four bytes.
        assertArrayEquals(new byte[] {
                0, 1, 0, 0, 0, 2, 0, 32, 0, 1, 0, 0,
                'c', 'm', 'a', 'p', 0, 0, 0, 1, 0, 0, 0, 44, 0, 0, 0, 4,
                'n', 'a', 'm', 'e', 6, 2, 3, 4, 0, 0, 0, 48, 0, 0, 0, 5,
                0, 0, 0, 1,
                1, 2, 3, 4, 5, 0, 0, 0 }, writer.toBytes());
    }
}
