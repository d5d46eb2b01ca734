package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import imaging.BinaryReader;
import imaging.ByteBuffer2;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.jupiter.api.Test;

/** The section table of a binary document (MS-DOC PlcfSed): section ends, Sed records, their Sepx in the WordDocument stream. */
class LevelListTest {

    /** WordDocument stream: two Sepx (cb, then the grpprl: sprmSBkc 0x3009 with bkc 2, then with bkc 1). */
    private static final byte[] WORD = { 3, 0, 0x09, 0x30, 2, 3, 0, 0x09, 0x30, 1 };

    /** Reads a PlcfSed with the given CPs and, per section, the fcSepx of its Sed (fn, fcSepx, fnMpr, fcMpr). */
    private static LevelList read(int[] cps, int... fcSepx) throws Exception {
        int length = 4 * cps.length + 12 * fcSepx.length;
        // The table stream holds 6 unrelated bytes before the PlcfSed.
        ByteBuffer table = ByteBuffer.allocate(6 + length).order(ByteOrder.LITTLE_ENDIAN);
        table.position(6);
        for (int cp : cps) {
            table.putInt(cp);
        }
        for (int fc : fcSepx) {
            table.putShort((short) 0).putInt(fc).putShort((short) 0).putInt(0);
        }
        StreamContext context = new StreamContext();
        context.sttb.plcfSed.first = 6;
        context.sttb.plcfSed.second = length;
        return new LevelList(context, new BinaryReader(new ByteBuffer2(WORD)), new BinaryReader(new ByteBuffer2(table.array())));
    }

    @Test
    void eachSectionGetsTheSepxItsSedPointsTo() throws Exception {
        LevelList sections = read(new int[] { 0, 10, 20, 30 }, 5, -1, 0);
        assertEquals(3, sections.getItemCount());
        assertArrayEquals(new byte[] { 0x09, 0x30, 1 }, sections.getRecord(0).header.getData());
        // fcSepx 0xFFFFFFFF: no Sepx, the section keeps the default properties.
        assertEquals(0xFFFFFFFFL, sections.getRecord(1).offset);
        assertNull(sections.getRecord(1).header);
        assertArrayEquals(new byte[] { 0x09, 0x30, 2 }, sections.getRecord(2).header.getData());
    }

    @Test
    void sectionsThatHoldNoTextAreDropped() throws Exception {
        // Sections CP 0-0 (first) and 10-10 (middle) are empty.
        LevelList sections = read(new int[] { 0, 0, 10, 10, 20 }, 5, 0, 5, -1);
        assertEquals(3, sections.getCount());
        assertEquals(0, sections.getPosition(0));
        assertEquals(10, sections.getPosition(1));
        assertEquals(20, sections.getPosition(2));
        // Each section left keeps its own record: 0-10 the bkc 2 Sepx, 10-20 none.
        assertEquals(2, sections.getItemCount());
        assertArrayEquals(new byte[] { 0x09, 0x30, 2 }, sections.getRecord(0).header.getData());
        assertNull(sections.getRecord(1).header);
    }
}
