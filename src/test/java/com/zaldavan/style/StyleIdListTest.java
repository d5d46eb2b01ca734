package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ByteBuffer2;
import org.junit.jupiter.api.Test;

/** The protection user table of a binary document (SttbProtUser), as ProtectionTable writes and reads it. */
class StyleIdListTest {

    @Test
    void idsSurviveTheExtendedTableRoundTrip() throws Exception {
        StyleIdList written = new StyleIdList();
        written.addId(5);
        written.addId(0xFFFE);
        ByteBuffer2 out = new ByteBuffer2();
        BinaryWriter writer = new BinaryWriter(out);
        // These 4 bytes put the table at offset 4, which section.first records.
        writer.writeInt(0x12345678); // the table sits after other data of the table stream
        CountedSection section = new CountedSection();
        section.first = 4;
        section.second = written.writeWithCount(writer, true);
        // fExtend, a 4-byte count, cbExtra, then per entry an empty string (2) and 8 extra bytes.
        assertEquals(2 + 4 + 2 + 2 * (2 + 8), section.second);
        assertEquals(4 + section.second, out.toArray().length);

        StyleIdList read = new StyleIdList();
        read.readIds(new BinaryReader(new ByteBuffer2(out.toArray())), section);
        assertEquals(2, read.size());
        assertEquals(5, read.getId(0));
        assertEquals(0xFFFE, read.getId(1));
    }

    @Test
    void anAbsentTableReadsNoIds() throws Exception {
        // Whatever sits at the offset, a zero length means the document has no table.
        byte[] data = { (byte) 0xFF, (byte) 0xFF, 1, 0, 0, 0, 8, 0, 0, 0, 7, 0, 1, 0, 0, 0, 0, 0 };
        CountedSection section = new CountedSection();
        StyleIdList read = new StyleIdList();
        read.readIds(new BinaryReader(new ByteBuffer2(data)), section);
        assertEquals(0, read.size());
    }
}
