package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ByteBuffer2;
import org.junit.jupiter.api.Test;

/** Length-prefixed strings of binary documents (MS-DOC Xst, LPXCharBuffer9, ANSI Pascal strings). */
class PayloadIoTest {

    /**
     * Writer and reader share this buffer; reader() takes a snapshot of everything written so far.
     */
    private final ByteBuffer2 stream = new ByteBuffer2();
    private final BinaryWriter writer = new BinaryWriter(stream);

    private BinaryReader reader() {
        return new BinaryReader(new ByteBuffer2(stream.toArray()));
    }

    @Test
    void fixedBuffersHoldAtMostTheirCharactersAndKeepTheirSize() throws Exception {
        // LPXCharBuffer9 (ATRDPre10.xstUsrInitl): 2-byte cch, at most 9 UTF-16 characters, 20 bytes.
        PayloadIo.writeFixedLengthString("ABCDEFGHIJK", writer, 20);
        PayloadIo.writeFixedLengthString("JB", writer, 20);
        // Both writes are padded to 20 bytes, so 2 × 20 = 40 whatever the text length.
        assertEquals(40, stream.size());
        // cch is 9 after cutting the 11-character input, and 'A' follows in UTF-16LE as 'A', 0.
        assertArrayEquals(new byte[] { 9, 0, 'A', 0 }, java.util.Arrays.copyOf(stream.toArray(), 4));

        BinaryReader reader = reader();
        assertEquals("ABCDEFGHI", PayloadIo.readBoundedString(reader, 20));
        // A bounded read skips the padding, leaving the position on the next 20-byte boundary.
        assertEquals(20, reader.getStream().position());
        assertEquals("JB", PayloadIo.readBoundedString(reader, 20));
        assertEquals(40, reader.getStream().position());
    }

    @Test
    void prefixedStringsAreCutAtTheirLimitAndReadBackInTheirWidth() throws Exception {
        // Xst: 2-byte cch and UTF-16 characters, cut at the limit.
        assertEquals(2 + 5 * 2, PayloadIo.writeLimitedString("Times New Roman", 5, writer, true, false));
        // ANSI: 1-byte cch, code page 1252 bytes, a terminating zero.
        assertEquals(1 + 4 + 1, PayloadIo.writeLimitedString("caf\u00e9", Integer.MAX_VALUE, writer, false, true));
        byte[] bytes = stream.toArray();
        // The ANSI string starts at offset 12: a 2-byte cch plus 5 UTF-16 characters of "Times".
        assertArrayEquals(new byte[] { 4, 'c', 'a', 'f', (byte) 0xE9, 0 }, java.util.Arrays.copyOfRange(bytes, 12, 18));

        BinaryReader reader = reader();
        assertEquals("Times", PayloadIo.readPrefixedString(reader, true, false));
        assertEquals("caf\u00e9", PayloadIo.readPrefixedString(reader, false, true));
        // 12 + 6 = 18, so the terminating zero is consumed as well.
        assertEquals(18, reader.getStream().position());
    }
}
