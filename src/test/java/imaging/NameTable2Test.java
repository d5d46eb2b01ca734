package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The name table that FontLoader and Font2 take a font's family, face and PostScript names from. */
class NameTable2Test {

    /** A format 0 name table: header, 12-byte name records, then the string storage. */
    private static NameTable2 table(Object[]... records) {
        ByteArrayOutputStream strings = new ByteArrayOutputStream();
        ByteBuffer header = ByteBuffer.allocate(6 + 12 * records.length);
        header.putShort((short) 0).putShort((short) records.length).putShort((short) (6 + 12 * records.length));
        for (Object[] record : records) {
            int platform = (Integer) record[0];
            byte[] text = ((String) record[3]).getBytes(platform == 1 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_16BE);
            header.putShort((short) platform).putShort((short) (platform == 1 ? 0 : 1))
                    .putShort(((Integer) record[1]).shortValue()).putShort(((Integer) record[2]).shortValue())
                    .putShort((short) text.length).putShort((short) strings.size());
            strings.writeBytes(text);
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.writeBytes(header.array());
        all.writeBytes(strings.toByteArray());
        return new NameTable2(all.toByteArray());
    }

    @Test
    void displayNamesPreferWindowsEnglishThenUnicodeThenMacintosh() {
        // { platform id, language id, name id, string }
        NameTable2 names = table(
                new Object[] { 1, 0, 1, "Mac Family" },
                new Object[] { 3, 0x407, 1, "Deutsche Familie" },
                new Object[] { 3, 0x409, 1, "Family" },
                new Object[] { 1, 0, 2, "Mac Bold" },
                new Object[] { 0, 0, 2, "Bold" },
                new Object[] { 1, 0, 4, "Mac Family Bold" },
                new Object[] { 0, 0, 4, "Unicode Family Bold" },
                new Object[] { 3, 0x407, 4, "Familie Fett" },
                new Object[] { 1, 0, 6, "Family-Bold" });
        assertEquals("Family", names.getName(1));
        assertEquals("Bold", names.getName(2));
        assertEquals("Familie Fett", names.getName(4));
        assertEquals("Family-Bold", names.getName(6));
        assertNull(names.getName(5));

        // readName (the PostScript name) takes the first record with the id, whatever its platform.
        assertEquals("Mac Family", names.readName(1));
        assertEquals("Family-Bold", names.readName(6));
        assertNull(names.readName(5));
    }
}
