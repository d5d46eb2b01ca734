package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Decoders chosen by a font charset, as metafile text records are read. */
class ByteDecoderTest {

    @Test
    void symbolCharsetMapsBytesIntoThePrivateUseAreaOfSymbolFonts() {
        ByteDecoder symbol = ByteDecoder.forCodePage(2);
        assertEquals("\uf041\uf0ff", symbol.decodeRaw(new byte[] { 0x41, (byte) 0xFF }));
        // Plain decoding assumes Windows-1252, where 0x80 is the euro sign.
        assertEquals("A\u20ac", symbol.decode(new byte[] { 0x41, (byte) 0x80 }));
        assertFalse(symbol.isSingleByte());
    }

    @Test
    void otherCharsetsDecodeThroughTheirCodePage() {
        // RUSSIAN_CHARSET 204 is Windows-1251, where 0xC0 is Cyrillic capital A.
        ByteDecoder cyrillic = ByteDecoder.forCodePage(204);
        assertEquals("\u0410", cyrillic.decode(new byte[] { (byte) 0xC0 }));
        assertTrue(cyrillic.isSingleByte());
        // SHIFTJIS_CHARSET 128 is the double-byte code page 932.
        ByteDecoder japanese = ByteDecoder.forCodePage(128);
        assertEquals("\u3042", japanese.decode(new byte[] { (byte) 0x82, (byte) 0xA0 }));
        assertFalse(japanese.isSingleByte());
        // An unknown charset falls back to Windows-1252.
        assertEquals("\u20ac", ByteDecoder.forCodePage(3).decode(new byte[] { (byte) 0x80 }));
    }
}
