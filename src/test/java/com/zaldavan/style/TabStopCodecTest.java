package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import imaging.BinaryReader;
import imaging.ByteBuffer2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * MS-DOC sprmPChgTabsPapx (0xC60D) and sprmPChgTabs (0xC615): cb, the deleted positions (with
 * their close widths in 0xC615), then the added positions and one TBD byte each (jc in bits 0-2,
 * tlc in bits 3-5).
 */
class TabStopCodecTest {

    private static byte[] write(TabStopMap tabs) throws Exception {
        ByteBuffer2 out = new ByteBuffer2();
        TabStopCodec.writeTabStops(tabs, new SprmOperandWriter(out));
        return out.toArray();
    }

    /** Reads the operand that follows the 2-byte sprm and its cb, as ParagraphSprmHandler does. */
    private static TabStopMap read(byte[] operand, boolean custom, List<String> warnings) throws Exception {
        // Collects each warning's description in the order it is raised.
        ChangeListener listener = info -> warnings.add(info.getDescription());
        return TabStopCodec.readTabStops(new BinaryReader(new ByteBuffer2(operand)), new TabStopMap(), custom, listener);
    }

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    void clearedAndAddedStopsWriteAPapxOperandThatReadsBack() throws Exception {
        TabStopMap tabs = new TabStopMap();
        tabs.addTab(new TabStop(360, 0, 0));
        tabs.addTab(new TabStop(720, TabAlignment.CLEAR, 0));
        tabs.addTab(new TabStop(1440, TabAlignment.CLEAR, 0));
        tabs.addTab(new TabStop(2160, 1, 1)); // centre, dotted leader
        tabs.addTab(new TabStop(2880, 3, 0)); // decimal
        // 720 = 0x02D0 and 1440 = 0x05A0 are the deleted positions. The added ones are 360, 2160,
        // 2880, with TBDs 0x00, 1 | 1 << 3 = 0x09 and 0x03.
        byte[] sprm = write(tabs);
        // cb = 1 + 2 * 2 + 1 + 3 * 3 = 15.
        assertArrayEquals(bytes(0x0D, 0xC6, 15, 2, 0xD0, 0x02, 0xA0, 0x05,
                3, 0x68, 0x01, 0x70, 0x08, 0x40, 0x0B, 0x00, 0x09, 0x03), sprm);

        List<String> warnings = new ArrayList<>();
        // Skips the 2-byte opcode and cb.
        TabStopMap back = read(Arrays.copyOfRange(sprm, 3, sprm.length), false, warnings);
        assertTrue(back.sameTabsAs(tabs));
        assertEquals(List.of(), warnings);

        // An empty map writes no sprm at all, not even an opcode.
        assertEquals(0, write(new TabStopMap()).length);
    }

    @Test
    void closeWidthsOfClearedStopsGoToTheComplexSprm() throws Exception {
        TabStopMap tabs = new TabStopMap();
        TabStop cleared = new TabStop(720, TabAlignment.CLEAR, 0);
        cleared.setTabFlags(0x10);
        tabs.addTab(cleared);
        tabs.addTab(new TabStop(1440, 2, 2)); // right, hyphen leader
        // The cleared stop's 0x10 flags make the writer pick 0xC615, which stores a 2-byte close
        // width after each deleted position.
        byte[] sprm = write(tabs);
        // cb = 1 + 2 + 2 + 1 + 3 = 9; TBD 2 | 2 << 3 = 0x12.
        assertArrayEquals(bytes(0x15, 0xC6, 9, 1, 0xD0, 0x02, 0x10, 0x00, 1, 0xA0, 0x05, 0x12), sprm);

        TabStopMap back = read(Arrays.copyOfRange(sprm, 3, sprm.length), true, new ArrayList<>());
        assertEquals(0x10, back.getTabByIndex(720).getTabFlags());
        // A map read with custom set comes back forced custom, so the written map needs the same
        // flag to compare equal.
        tabs.setForceCustom(true);
        assertTrue(back.sameTabsAs(tabs));
    }

    @Test
    void outOfOrderStopsAreSkippedAndUnknownAlignmentsAndMissingDescriptorsBecomeLeft() throws Exception {
        // No deleted stops; added 100, 90, 200 with TBDs jc 5 (not a jc value) and one for 90;
        // the stream ends before the TBD of 200.
        List<String> warnings = new ArrayList<>();
        // 90 falls below the preceding 100, so it is dropped after its TBD is read. The jc 5 of
        // 100 becomes left with a warning, while 200, having no TBD, becomes left silently.
        TabStopMap back = read(bytes(0, 3, 100, 0, 90, 0, 200, 0, 0x05, 0x01), false, warnings);
        assertEquals(2, back.getCount());
        assertEquals(100, back.getRawPositionAt(0));
        assertEquals(0, back.getTab(0).getAlignment());
        assertEquals(200, back.getRawPositionAt(1));
        assertEquals(0, back.getTab(1).getAlignment());
        assertEquals(List.of("Invalid tab stop alignment type read, used defaults.",
                "Invalid tab stop position 90, ignored."), warnings);
    }
}
