package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import imaging.BinaryReader;
import imaging.ByteBuffer2;
import java.io.ByteArrayOutputStream;
import org.junit.jupiter.api.Test;

/** The Clx of a binary document (MS-DOC 2.9.38): Prc property lists, then the Pcdt piece table. */
class PieceTableTest {

    private final ByteArrayOutputStream table = new ByteArrayOutputStream();
    private final StreamContext context = new StreamContext();

    private PieceTableTest bytes(int... values) {
        for (int value : values) {
            table.write(value);
        }
        return this;
    }

    /**
     * Writes each value as a little-endian 16-bit pair and drops any higher bits.
     */
    private PieceTableTest shorts(int... values) {
        for (int value : values) {
            bytes(value & 0xFF, (value >> 8) & 0xFF);
        }
        return this;
    }

    private PieceTableTest ints(int... values) {
        for (int value : values) {
            // >>> keeps the sign out of the high half, so 0x40001000 splits into 0x1000, then
            // 0x4000.
            shorts(value & 0xFFFF, value >>> 16);
        }
        return this;
    }

    private PieceTable read() throws Exception {
        byte[] data = table.toByteArray();
        // The Clx spans the whole buffer: offset 0 and the length of all written bytes.
        context.sttb.clx.first = 0;
        context.sttb.clx.second = data.length;
        return new PieceTable(context, new BinaryReader(new ByteBuffer2(data)));
    }

    @Test
    void piecesTakeTheirTextOffsetAndPropertiesFromTheirPcd() throws Exception {
        // Prc: clxt 1, cbGrpprl 3, sprmCFBold 1.
        bytes(0x01).shorts(3).bytes(0x35, 0x08, 0x01);
        // Pcdt: clxt 2, lcb, PlcPcd with CPs 0, 10, 15 and two Pcds (2-byte flags, FcCompressed, Prm).
        bytes(0x02).ints(3 * 4 + 2 * 8).ints(0, 10, 15)
                // fCompressed: ANSI text at fc / 2 = 0x800; Prm0 isprm 5 (sprmPJc80), val 1.
                .shorts(0).ints(0x40000000 | 0x1000).shorts((5 << 1) | (1 << 8))
                // Unicode text at 0x1200; Prm1 (fComplex) igrpprl 0: the Prc above.
                .shorts(0).ints(0x1200).shorts(1);

        PieceTable pieces = read();
        assertEquals(2, pieces.size());
        Piece ansi = pieces.getPiece(0);
        assertEquals(0x800, ansi.start);
        // fromLeft is false for the compressed ANSI piece and true for the Unicode one.
        assertFalse(ansi.fromLeft);
        // Prm0 expands to a sprm block: little-endian opcode 0x2403 (0x03, 0x24), then val 1.
        assertArrayEquals(new byte[] { 0x03, 0x24, 0x01 }, ansi.getBlock().getData());
        Piece unicode = pieces.getPiece(1);
        assertEquals(0x1200, unicode.start);
        assertTrue(unicode.fromLeft);
        // A complex Prm points at the Prc grpprl, so this piece gets the Prc's three bytes
        // unchanged.
        assertArrayEquals(new byte[] { 0x35, 0x08, 0x01 }, unicode.getBlock().getData());
        // CP 12 lies in [10, 15), which is the second piece. CP 15 is the end CP and belongs to no
        // piece, so the result is -1.
        assertEquals(1, pieces.findPiece(12));
        assertEquals(-1, pieces.findPiece(15));
    }

    @Test
    void prm0IsprmTableMapsTheRevisionMarkIndexesToTheirSprms() throws Exception {
        // Pcdt with one Pcd whose Prm0 has isprm 0x41 (sprmCFRMarkDel 0x0800), val 1.
        bytes(0x02).ints(2 * 4 + 8).ints(0, 10).shorts(0).ints(0x1200).shorts((0x41 << 1) | (1 << 8));
        // isprm 0x41 gives opcode 0x0800 (0x00, 0x08), followed by val 1.
        assertArrayEquals(new byte[] { 0x00, 0x08, 0x01 }, read().getPiece(0).getBlock().getData());
    }

    @Test
    void withoutAClxOnePieceHoldsAllTheTextAndAnUnknownClxtIsRefused() throws Exception {
        // An empty stream holds no Clx, so one piece covers CPs 0 to textLength and its text
        // starts at fcMin.
        context.textLength = 42;
        context.fcMin = 0x600;
        PieceTable single = new PieceTable(context, new BinaryReader(new ByteBuffer2(new byte[0])));
        assertEquals(1, single.size());
        assertEquals(0x600, single.getPiece(0).start);
        assertEquals(0, single.getPiece(0).getStream().getStart());
        assertEquals(42, single.getPiece(0).getStream().getEnd());

        // clxt 3 is neither 1 (Prc) nor 2 (Pcdt).
        bytes(0x03, 0, 0);
        assertThrows(IllegalStateException.class, this::read);
    }
}
