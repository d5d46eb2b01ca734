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
        // Each byte maps to U+F000 plus the byte: 0x41 gives U+F041 and 0xFF gives U+F0FF.
        assertEquals("\uf041\uf0ff", symbol.decodeRaw(new byte[] { 0x41, (byte) 0xFF }));
        // The symbol decoder reports itself as not single-byte, even though each byte yields one
        // char.
        assertFalse(symbol.isSingleByte());
    }

    @Test
    void otherCharsetsDecodeThroughTheirCodePage() {
        // RUSSIAN_CHARSET 204 is Windows-1251, where 0xC0 is Cyrillic capital A.
        ByteDecoder cyrillic = ByteDecoder.forCodePage(204);
        assertEquals("\u0410", cyrillic.decodeRaw(new byte[] { (byte) 0xC0 }));
        assertTrue(cyrillic.isSingleByte());
        // Charset 128 gives a decoder that is not single-byte.
        assertFalse(ByteDecoder.forCodePage(128).isSingleByte());
    }
}
