package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ByteBuffer2;
import org.junit.jupiter.api.Test;

/**
 * PBString of MS-OSHARED (smart tag property bags, FactoidType uri/tag/download URL): a 16-bit
 * header with cch in the low 15 bits and fAnsiString in the high bit, then the characters.
 */
class StringCodecTest {

    @Test
    void unicodeStringsRoundTripWithTheirCharacterCountAndSize() throws Exception {
        ByteBuffer2 stream = new ByteBuffer2();
        BinaryWriter writer = new BinaryWriter(stream);
        StringCodec.writeString(writer, "a\u20ac");
        StringCodec.writeString(writer, "");
        // cch 2 with fAnsiString clear, then UTF-16LE; the empty string is a bare zero header.
        assertArrayEquals(new byte[] { 2, 0, 'a', 0, (byte) 0xAC, 0x20, 0, 0 }, stream.toArray());
        // The size is the 2-byte header plus 2 bytes per character: 2 + 2 * 2 = 6. The empty
        // string is just the header.
        assertEquals(6, StringCodec.getStringSize("a\u20ac"));
        assertEquals(2, StringCodec.getStringSize(""));

        BinaryReader reader = new BinaryReader(new ByteBuffer2(stream.toArray()));
        assertEquals("a\u20ac", StringCodec.readString(reader));
        assertEquals("", StringCodec.readString(reader));
        // Both strings were consumed: 6 + 2 = 8 bytes.
        assertEquals(8, reader.getStream().position());
    }

    @Test
    void ansiFlagReadsOneBytePerCharacter() throws Exception {
        // header 0x8004: fAnsiString set, cch 4, one code page 1252 byte each; then a UTF-16 "OK".
        byte[] bytes = { 4, (byte) 0x80, 'c', 'a', 'f', (byte) 0xE9, 2, 0, 'O', 0, 'K', 0 };
        BinaryReader reader = new BinaryReader(new ByteBuffer2(bytes));
        assertEquals("caf\u00e9", StringCodec.readString(reader));
        assertEquals(6, reader.getStream().position());
        assertEquals("OK", StringCodec.readString(reader));
        assertEquals(12, reader.getStream().position());
    }
}
