package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** Code page and encoding-name lookups, byte order marks and the decoding rules the text readers use. */
class ByteCodecTest {

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    void codePagesAndEncodingNamesResolveToTheirCharsets() {
        assertEquals("UTF-16BE", ByteCodec.fromCodePage(1201).getCharset().name());
        assertEquals("UTF-16LE", ByteCodec.fromCodePage(1200).getCharset().name());
        assertEquals("windows-1251", ByteCodec.fromCodePage(1251).getCharset().name());
        assertEquals("GBK", ByteCodec.fromCodePage(936).getCharset().name());
        assertEquals(932, ByteCodec.fromWebName("SHIFT_JIS").getCodePage());
        assertEquals(1201, ByteCodec.fromBodyName("utf-16be").getCodePage());
        assertEquals(65001, ByteCodec.fromCharset(StandardCharsets.UTF_8).getCodePage());
        assertThrows(IllegalArgumentException.class, () -> ByteCodec.fromCodePage(65536));
        assertThrows(IllegalArgumentException.class, () -> ByteCodec.fromWebName("no-such-encoding"));
    }

    @Test
    void preamblesAreTheUnicodeByteOrderMarks() {
        assertArrayEquals(bytes(0xEF, 0xBB, 0xBF), ByteCodec.getUtf8().getPreamble());
        assertArrayEquals(bytes(0xFF, 0xFE), ByteCodec.getUnicodeByOrder(false, true).getPreamble());
        assertArrayEquals(bytes(0xFE, 0xFF), ByteCodec.getUnicodeByOrder(true, true).getPreamble());
        assertArrayEquals(bytes(0xFF, 0xFE, 0, 0), ByteCodec.getUtf32ByOrder(false, true).getPreamble());
        assertArrayEquals(bytes(0, 0, 0xFE, 0xFF), ByteCodec.getUtf32ByOrder(true, true).getPreamble());
        assertEquals(0, ByteCodec.getAscii().getPreamble().length);
    }

    @Test
    void doubleByteCharsDecodeAndUndecodableBytesKeepTheirLatin1Value() {
        // Shift_JIS 0x82A0 is hiragana A; 0x889F is the kanji U+4E9C (JIS X 0208 row 16 cell 1, an even row).
        assertEquals("a\u3042\u4e9c", ByteCodec.fromCodePage(932).decode(bytes('a', 0x82, 0xA0, 0x88, 0x9F)));
        // 0xFF never occurs in UTF-8: the byte comes through as U+00FF and decoding goes on.
        assertEquals("a\u00ffb", ByteCodec.getUtf8().decode(bytes('a', 0xFF, 'b')));
        assertArrayEquals(new char[] { '\u00e9', 'x' }, ByteCodec.getUtf8().decodeChars(bytes(0xC3, 0xA9, 'x')));
    }

    @Test
    void utf16ReplacesABrokenPairAndDropsAnOddTrailingByte() {
        // 0xDC00 is a low surrogate without its high one.
        assertEquals("A\ufffdB", ByteCodec.getUnicode().decode(bytes('A', 0, 0x00, 0xDC, 'B', 0, 'C')));
        assertEquals("AB", ByteCodec.getBigEndianUnicode().decode(bytes(0, 'A', 0, 'B')));
    }

    @Test
    void utf7FollowsRfc2152() {
        ByteCodec utf7 = ByteCodec.fromCodePage(65000);
        // RFC 2152 examples: U+2262 U+0391 and U+65E5 U+672C U+8A9E in base64 sections.
        assertEquals("A+ImIDkQ-.", new String(utf7.encode("A\u2262\u0391."), StandardCharsets.US_ASCII));
        assertEquals("+ZeVnLIqe-", new String(utf7.encode("\u65e5\u672c\u8a9e"), StandardCharsets.US_ASCII));
        assertEquals("1+-1", new String(utf7.encode("1+1"), StandardCharsets.US_ASCII));
        assertEquals("A\u2262\u0391.", utf7.decode("A+ImIDkQ.".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("Hi Mom -\u263a-!", utf7.decode("Hi Mom -+Jjo--!".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("1+1", utf7.decode("1+-1".getBytes(StandardCharsets.US_ASCII)));
    }
}
