package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import imaging.BinaryReader;
import imaging.ByteBuffer2;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.jupiter.api.Test;

/** The PlcFld tables of a binary document (MS-DOC 2.8.x PlcFld, Fld), one per story. */
class FieldTableReaderTest {

    @Test
    void eachStorysFieldCharactersAreReadIntoItsOwnArea() throws Exception {
        ByteBuffer table = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        // Main text: HYPERLINK (flt 88) begins at CP 0, separates at 5, ends at 9 (grffld 0x80).
        table.putInt(0).putInt(5).putInt(9).putInt(10);
        table.put((byte) 0x13).put((byte) 88).put((byte) 0x14).put((byte) 0).put((byte) 0x15).put((byte) 0x80);
        int header = table.position();
        // Headers: PAGE (flt 33) begins at CP 3 and ends at 7.
        table.putInt(3).putInt(7).putInt(8);
        table.put((byte) 0x13).put((byte) 33).put((byte) 0x15).put((byte) 0);

        StreamContext context = new StreamContext();
        context.sttb.plcfFldMom.first = 0;
        context.sttb.plcfFldMom.second = 4 * 4 + 3 * 2;
        context.sttb.plcfFldHdr.first = header;
        context.sttb.plcfFldHdr.second = 3 * 4 + 2 * 2;
        FieldTableReader fields = new FieldTableReader(context,
                new BinaryReader(new ByteBuffer2(java.util.Arrays.copyOf(table.array(), table.position()))));

        // Areas follow the story order of the CP space: 0 main, 1 footnotes, 2 headers.
        assertEquals(88, fields.getFieldAt(0, 0).getFlags());
        assertEquals(0x80, fields.getFieldAt(0, 9).getFlags());
        assertEquals(2, fields.getFieldPosition(0, 9));
        assertEquals(-1, fields.getFieldPosition(0, 4));
        assertEquals(33, fields.getFieldAt(2, 3).getFlags());
        assertEquals(1, fields.getFieldPosition(2, 7));
        assertEquals(-1, fields.getFieldPosition(1, 3));
    }
}
