package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import imaging.BinaryReader;
import imaging.ByteBuffer2;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.jupiter.api.Test;

/** Footnotes and endnotes of a binary document: MS-DOC PlcffndRef/PlcfendRef (CPs + FRD) and PlcffndTxt/PlcfendTxt. */
class NotePropertiesTest {

    @Test
    void eachReferenceFindsItsTextRangeAndNumbering() throws Exception {
        // Little-endian, as MS-DOC stores PLCs; 64 bytes is more than the 32 written.
        ByteBuffer table = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        // References at CP 4 (FRD nAuto 1: numbered automatically) and CP 9 (nAuto 0: own mark).
        table.putInt(4).putInt(9).putInt(20).putShort((short) 1).putShort((short) 0);
        // Offset 16: three CPs of 4 bytes and two FRDs of 2 bytes.
        int texts = table.position();
        // Their texts: [0, 5) and [5, 12), then the closing CP of the story.
        table.putInt(0).putInt(5).putInt(12).putInt(13);

        StreamContext context = new StreamContext();
        // PlcfendRef at bytes [0, 16); PlcfendTxt the next 16 bytes, four CPs.
        context.sttb.plcfendRef = new CountedSection(0, texts);
        context.sttb.plcfendTxt = new CountedSection(texts, 16);
        NoteProperties endnotes = new NoteProperties(1, context,
                new BinaryReader(new ByteBuffer2(java.util.Arrays.copyOf(table.array(), table.position()))));

        // Looked up by the CP of the reference mark.
        NoteRange first = endnotes.getRange(4);
        assertEquals(0, first.getStart());
        assertEquals(5, first.getEnd());
        assertTrue(first.autoNumbered);
        NoteRange second = endnotes.getRange(9);
        assertEquals(5, second.getStart());
        assertEquals(12, second.getEnd());
        assertFalse(second.autoNumbered);
    }
}
