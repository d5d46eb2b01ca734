package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The sfnt table directory that FontLoader reads a font's tables through. */
class SfntFontTest {

    private static SfntFont sfnt(byte[] font) throws Exception {
        return new SfntFont(new ByteBuffer2(font));
    }

    @Test
    void tablesWrittenByFontWriter2ReadBackByTag() throws Exception {
        FontWriter2 writer = new FontWriter2(0x4F54544F); // 'OTTO', CFF outlines
        writer.writeData("name", new byte[] { 1, 2, 3, 4, 5 });
        writer.writeData("OS/2", new byte[] { 9, 8 });
        SfntFont sfnt = sfnt(writer.toBytes());
        sfnt.validate();
        assertEquals(2, sfnt.getTables().size());
        assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, sfnt.getTableData("name"));
        assertArrayEquals(new byte[] { 9, 8 }, sfnt.getTableData("OS/2"));
        assertThrows(IllegalStateException.class, () -> sfnt.getTableData("head"));
    }

    @Test
    void otherVersionsEmptyDirectoriesAndTablesPastTheEndAreRefused() throws Exception {
        // Only 0x00010000 (TrueType) and 'OTTO' are sfnt versions; a directory needs a table.
        byte[] font = new FontWriter2().toBytes();
        assertFalse(sfnt(font).parseHeader());
        FontWriter2 writer = new FontWriter2(0x74727565); // 'true', the Apple-only tag
        writer.writeData("name", new byte[4]);
        assertFalse(sfnt(writer.toBytes()).parseHeader());
        assertThrows(IllegalStateException.class, () -> sfnt(writer.toBytes()).validate());

        // A table record whose length runs past the end of the file.
        FontWriter2 shortWriter = new FontWriter2();
        shortWriter.writeData("name", new byte[4]);
        byte[] cut = shortWriter.toBytes();
        cut[12 + 15] = 5;
        SfntFont overlong = sfnt(cut);
        assertTrue(overlong.parseHeader());
        assertThrows(IllegalStateException.class, () -> overlong.getTableData("name"));
    }
}
