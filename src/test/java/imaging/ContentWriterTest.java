package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ContentWriterTest {

    /**
     * One byte per character, so the expected output can be written as a string.
     */
    private static byte[] latin1(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    void literalStringsEscapeDelimitersAndCarriageReturn() throws Exception {
        // PDF 32000-1 7.3.4.2: ( ) and \ are escaped with a backslash; CR is written as \015.
        ByteBuffer2 buffer = new ByteBuffer2();
        ContentWriter writer = new ContentWriter(buffer);
        writer.writeNameString("/T", "a(b)\\c\r", true);
        // With false the text goes out unescaped, so the ( stays as it is.
        writer.writeNameString("/U", "x(y", false);
        // An empty value writes nothing at all, not even the name, so /V and /W are absent from
        // the output.
        writer.writeNameString("/V", "", true);
        writer.writeNameValue("/W", "");
        assertArrayEquals(latin1("/T(a\\(b\\)\\\\c\\015)/U(x(y)"), buffer.toArray());
    }

    @Test
    void textStringsCarryTheByteOrderMarkAndEscapeEitherByte() throws Exception {
        // UTF-16BE after FE FF (7.9.2.2); U+0128 has low byte '(' and U+0D29 has bytes CR and ')'.
        ByteBuffer2 buffer = new ByteBuffer2();
        new ContentWriter(buffer).writeNameTextLine("/T", "A\u0128\u0D29");
        // The escaping works on bytes, so a delimiter or CR byte inside a UTF-16 code unit is
        // escaped too.
        byte[] expected = new byte[] { '/', 'T', '(', (byte) 0xFE, (byte) 0xFF, 0, 'A', 1, '\\', '(', '\\', '0',
            '1', '5', '\\', ')', ')' };
        assertArrayEquals(expected, buffer.toArray());
    }

    @Test
    void encryptedStringsGoOutAsHexOfTheRc4Bytes() throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2();
        ContentWriter writer = new ContentWriter(buffer);
        // With an encryptor set, strings go out as hex in angle brackets rather than as literals
        // in parentheses.
        writer.setEncryptor(new EncryptionKey(latin1("Key"), 3));
        // RC4 test vector: key "Key", plaintext "Plaintext" -> BBF316E8D940AF0AD3.
        writer.writeNameString("/T", "Plaintext", false);
        // The hex digits are uppercase.
        assertEquals("/T<BBF316E8D940AF0AD3>", new String(buffer.toArray(), StandardCharsets.ISO_8859_1));

        ByteBuffer2 text = new ByteBuffer2();
        ContentWriter textWriter = new ContentWriter(text);
        textWriter.setEncryptor(new EncryptionKey(latin1("Key"), 3));
        textWriter.writeUtf16String("ab");
        String hex = new String(text.toArray(), StandardCharsets.ISO_8859_1);
        // 14 characters = '<' + 12 hex digits (2 BOM bytes + 2 characters * 2 bytes) + '>'.
        assertEquals(14, hex.length());
        byte[] data = new byte[6];
        for (int i = 0; i < data.length; i++) {
            // Skips the '<' and reads two hex digits per byte.
            data[i] = (byte) Integer.parseInt(hex.substring(1 + 2 * i, 3 + 2 * i), 16);
        }
        Rc4Cipher cipher = new Rc4Cipher();
        cipher.setKey(latin1("Key"));
        // RC4 is symmetric: a fresh cipher with the same key decrypts, because each string's
        // keystream starts anew.
        cipher.transform(data);
        // The byte order mark is encrypted along with the text.
        assertArrayEquals(new byte[] { (byte) 0xFE, (byte) 0xFF, 0, 'a', 0, 'b' }, data);
    }

    @Test
    void colorOperandsScaleChannelsToTheUnitRange() {
        // 51 / 255 = 0.2. Whole values have no decimal part.
        assertEquals("1 0 0.2", ContentWriter.toRgbString(new ArgbColor(255, 0, 51)));
        // Gray = 0.3 R + 0.59 G + 0.11 B.
        assertEquals("1", ContentWriter.toGrayString(new ArgbColor(255, 255, 255)));
        assertEquals("0.3", ContentWriter.toGrayString(new ArgbColor(255, 0, 0)));
        // 0.59 * 1 = 0.59.
        assertEquals("0.59", ContentWriter.toGrayString(new ArgbColor(0, 255, 0)));
        // Naive CMYK: K = 1 - max(R, G, B).
        assertEquals("0 1 1 0", ContentWriter.toCmykString(new ArgbColor(255, 0, 0)));
        // Black gives K = 1 with no ink on the other three.
        assertEquals("0 0 0 1", ContentWriter.toCmykString(new ArgbColor(0, 0, 0)));
    }
}
