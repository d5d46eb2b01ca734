package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ByteBuffer2;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * MS-ODRAW OfficeArtFOPT: 6-byte OfficeArtFOPTE entries (14-bit id, fBid 0x4000, fComplex 0x8000, 32-bit op;
 * op of a complex entry is its data size), then the complex data in entry order.
 */
class PropertyTableTest {

    private final ByteArrayOutputStream input = new ByteArrayOutputStream();
    private final List<WarningInfo> warnings = new ArrayList<>();

    /**
     * Writes one 6-byte OfficeArtFOPTE: a little-endian 16-bit opid, then a 32-bit op.
     */
    private PropertyTableTest entry(int opid, int op) {
        input.writeBytes(new byte[] { (byte) opid, (byte) (opid >> 8), (byte) op, (byte) (op >> 8), (byte) (op >> 16), (byte) (op >> 24) });
        return this;
    }

    private PropertyTableTest data(byte[] bytes) {
        input.writeBytes(bytes);
        return this;
    }

    /**
     * Complex string data is UTF-16LE with a terminating zero, so "a.png" takes 6 characters,
     * which is 12 bytes.
     */
    private static byte[] unicode(String text) {
        return (text + "\0").getBytes(StandardCharsets.UTF_16LE);
    }

    private PropertyTable read(int count) throws Exception {
        PropertyTable table = new PropertyTable();
        // Warnings are collected here and do not stop the read.
        table.readProperties(new BinaryReader(new ByteBuffer2(input.toByteArray())), count, warnings::add);
        return table;
    }

    @Test
    void entriesComeBeforeComplexDataAndBlipIdsCarryFbid() throws Exception {
        PropertyTable table = new PropertyTable();
        table.addStringProperty(0x0105, "a.png"); // pibName
        table.addIntProperty(0x0181, 0x00FF0000); // fillColor
        table.addIntProperty(0x0104, 1); // pib
        ByteBuffer2 out = new ByteBuffer2();
        // 3 entries of 6 bytes plus 12 bytes of pibName data make 30, although the properties were
        // added out of id order.
        assertEquals(3 * 6 + 12, table.writeProperties(new BinaryWriter(out)));

        // Entries by id: pib 0x4104, pibName 0xC105 with its 12 data bytes as op, fillColor 0x0181.
        entry(0x4104, 1).entry(0xC105, 12).entry(0x0181, 0x00FF0000).data(unicode("a.png"));
        // A byte-for-byte match also checks that the complex data follows all entries.
        assertArrayEquals(input.toByteArray(), out.toArray());

        PropertyTable back = read(3);
        assertEquals(3, back.size());
        // Lookups use the bare id, without the fBid or fComplex bits.
        assertEquals(1, ((Property3) back.get(0x0104)).getValue());
        assertEquals("a.png", ((StringRecord) back.get(0x0105)).getText());
        assertEquals(0x00FF0000, ((Property3) back.get(0x0181)).getValue());
        assertTrue(warnings.isEmpty());
    }

    @Test
    void firstOfDuplicateIdsWinsAndUnknownComplexDataIsStillSkipped() throws Exception {
        // An unknown complex id 0x00F0 with 4 data bytes, pibName whose data follows them, then fillColor twice.
        entry(0x80F0, 4).entry(0xC105, 6).entry(0x0181, 7).entry(0x0181, 9)
                .data(new byte[] { 1, 2, 3, 4 }).data(unicode("ab"));
        PropertyTable table = read(4);

        // The later fillColor 9 is dropped.
        assertEquals(7, ((Property3) table.get(0x0181)).getValue());
        // The unknown entry's 4 data bytes are still consumed, which keeps pibName's data where
        // its entry says.
        assertTrue(table.get(0x00F0) instanceof ByteArrayBlock);
        assertEquals("ab", ((StringRecord) table.get(0x0105)).getText());
        // This input holds one unknown id and one duplicate; each of them should add one warning.
        assertEquals(2, warnings.size());
    }

    @Test
    void sideLinePropertiesReadAsTheirLineStyleCounterparts() throws Exception {
        // lineLeftFillBlipName 0x0546 is lineFillBlipName 0x01C6 one block of 64 ids on per side (left 0x0540,
        // top 0x0580, right 0x05C0, bottom 0x0600); lineBottomDashStyle 0x060F is lineDashStyle 0x01CF,
        // an IMsoArray (here two 4-byte dash lengths).
        entry(0xC546, 4).entry(0x860F, 14).data(unicode("x"))
                .data(new byte[] { 2, 0, 2, 0, 4, 0, 3, 0, 0, 0, 1, 0, 0, 0 });
        // Data follows entry order: "x" and its zero in 4 bytes, then the 14-byte array.
        PropertyTable table = read(2);

        // The side id stays the key even though it is read like lineFillBlipName.
        assertEquals("x", ((StringRecord) table.get(0x0546)).getText());
        // The array header is nElems 2, nElemsAlloc 2, cbElem 4, then 3 and 1: 6 + 2 × 4 = 14
        // bytes, as the op says.
        assertArrayEquals(new int[] { 3, 1 }, ((EntryTable2) table.get(0x060F)).readInts());
        assertTrue(warnings.isEmpty());
    }
}
