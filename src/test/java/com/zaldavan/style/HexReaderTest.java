package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Hex text of RTF destinations such as \password and \protusertbl: two digits a byte, low byte first. */
class HexReaderTest {

    @Test
    void valuesAreReadLowByteFirstInEitherLetterCase() {
        HexReader reader = new HexReader("0aFF7f3412" + "78563412" + "efBEadDE");
        assertEquals(0x0A, reader.readByte());
        // FF 7F is 0x7FFF; 34 12 is 0x1234.
        assertEquals(0x7FFF, reader.readShort());
        assertEquals(0x1234, reader.readShort());
        assertEquals(0x12345678, reader.readInt());
        assertEquals(0xDEADBEEF, reader.readInt());

        // The sign comes from the high byte, the last one.
        assertEquals((short) 0x8001, new HexReader("0180").readShort());
        assertEquals((byte) 0xC3, new HexReader("c3").readByte());
    }
}
