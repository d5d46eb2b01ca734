package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import imaging.ArgbColor;
import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ByteBuffer2;
import org.junit.jupiter.api.Test;

/** Border records of binary documents: MS-DOC Brc80 (4 bytes, Ico colour) and Brc (8 bytes, COLORREF). */
class RecordCodecTest {

    /**
     * Narrows each int to a byte so values such as 0xFF need no cast.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    private static BinaryReader reader(byte[] data) {
        return new BinaryReader(new ByteBuffer2(data));
    }

    @Test
    void brc80FieldsAreUnpackedAndTheNilRecordIsAutomatic() throws Exception {
        // dptLineWidth 6, brcType 3 (double), ico 6 (red), dptSpace 5 + fShadow 0x20 + fFrame 0x40;
        // then Brc80MayBeNil's nil value 0xFFFFFFFF; then a single line (1) in ico 2 (blue).
        BinaryReader reader = reader(bytes(6, 3, 6, 0x65, 0xFF, 0xFF, 0xFF, 0xFF, 2, 1, 2, 0));
        LineFormat2 border = RecordCodec.readShortRecord(reader, null);
        assertEquals(6, border.getScale());
        assertEquals(3, border.getType());
        assertEquals(new ArgbColor(255, 0, 0), border.getColor());
        // 0x65 = 0x40 | 0x20 | 5: the low bits give dptSpace 5, and the two flags come back as
        // isSmooth and isInverted.
        assertEquals(5, border.getDistanceInt());
        assertTrue(border.isSmooth());
        assertTrue(border.isInverted());
        // All four bytes 0xFF read as an automatic border, not as field values.
        assertTrue(RecordCodec.readShortRecord(reader, null).isAutomatic());
        // ico 2 is looked up in the Ico palette and gives blue, not a byte value.
        assertEquals(new ArgbColor(0, 0, 255), RecordCodec.readShortRecord(reader, null).getColor());

        ByteBuffer2 written = new ByteBuffer2();
        RecordCodec.writeShortRecord(border, new BinaryWriter(written), true);
        // The last flag picks the 4-byte Brc80 (false) or the 8-byte Brc (true). A null border
        // writes the nil 0xFFFFFFFF, so the output equals the first eight bytes read.
        RecordCodec.writeRecord(null, new BinaryWriter(written), true, false);
        assertArrayEquals(bytes(6, 3, 6, 0x65, 0xFF, 0xFF, 0xFF, 0xFF), written.toArray());
    }

    @Test
    void brcCarriesItsColorrefAndWritesBackTheSameBytes() throws Exception {
        // cv 0x00FF8000 (red 0, green 0x80, blue 0xFF), dptLineWidth 8, brcType 0x1B (inset),
        // dptSpace 2 + fShadow; then a Brc whose brcType is 0xFF (nil).
        byte[] brc = bytes(0x00, 0x80, 0xFF, 0x00, 8, 0x1B, 0x22, 0);
        // cv reads red, green, blue from the first three bytes. 0x22 = 0x20 | 2 gives dptSpace 2
        // with fShadow.
        BinaryReader reader = reader(bytes(0x00, 0x80, 0xFF, 0x00, 8, 0x1B, 0x22, 0, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF));
        LineFormat2 border = RecordCodec.readLongRecord(reader, null);
        assertEquals(new ArgbColor(0, 0x80, 0xFF), border.getColor());
        assertEquals(8, border.getScale());
        assertEquals(0x1B, border.getType());
        assertEquals(2, border.getDistanceInt());
        assertTrue(RecordCodec.readLongRecord(reader, null).isAutomatic());
        // The nil Brc is also eight bytes, so the two records advance the stream to 16.
        assertEquals(16, reader.getStream().position());

        ByteBuffer2 written = new ByteBuffer2();
        RecordCodec.writeRecord(border, new BinaryWriter(written), true, true);
        // An unset border is written as the 8-byte nil record, all 0xFF.
        RecordCodec.writeLongRecord(LineFormat2.createUnset(), new BinaryWriter(written), true);
        assertArrayEquals(bytes(0x00, 0x80, 0xFF, 0x00, 8, 0x1B, 0x22, 0, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF),
                written.toArray());
    }
}
