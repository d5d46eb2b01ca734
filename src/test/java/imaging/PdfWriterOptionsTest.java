/*
 * Checks the PDF writer options: validate's rules for PDF/A and for passwords, the O, U and P
 * entries written by the standard security handler, and the Widths array written for a font. The
 * encryption and widths tests serialize into a byte buffer and read the entries back out of the
 * text with regular expressions.
 */
package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class PdfWriterOptionsTest {

    /**
     * Builds options with only the conformance level set; these tests treat 0 as plain PDF and 1
     * or 2 as PDF/A.
     */
    private static PdfWriterOptions pdfA(int level) {
        PdfWriterOptions options = new PdfWriterOptions();
        options.setConformanceLevel(level);
        return options;
    }

    @Test
    void pdfARejectsEncryptionLzwAndUnembeddedFonts() {
        // ISO 19005-1: no Encrypt entry, no LZWDecode filter, every font embedded.
        assertDoesNotThrow(() -> pdfA(1).validate());
        PdfWriterOptions encrypted = pdfA(2);
        // The encryption config alone makes level 2 fail, so the encryption rule does not hold
        // only for level 1.
        encrypted.setEncryption(new EncryptionConfig("owner", "user", 0, 0));
        assertThrows(IllegalArgumentException.class, encrypted::validate);
        PdfWriterOptions lzwText = pdfA(1);
        lzwText.setTextCompression(2);
        assertThrows(IllegalArgumentException.class, lzwText::validate);
        PdfWriterOptions lzwImages = pdfA(1);
        lzwImages.setImageCompression(5);
        assertThrows(IllegalArgumentException.class, lzwImages::validate);
        PdfWriterOptions unembedded = pdfA(1);
        unembedded.setUnembeddedFontCount(1);
        assertThrows(IllegalArgumentException.class, unembedded::validate);
        PdfWriterOptions coreFonts = pdfA(1);
        coreFonts.setCoreFontsUsed(true);
        assertThrows(IllegalArgumentException.class, coreFonts::validate);

        // Without PDF/A the same choices pass.
        PdfWriterOptions plain = pdfA(0);
        plain.setTextCompression(2);
        plain.setCoreFontsUsed(true);
        assertDoesNotThrow(plain::validate);
    }

    /**
     * An empty owner password with a null user password is refused, and so are two equal
     * passwords. Either password alone passes when the other is empty or null.
     */
    @Test
    void encryptionNeedsAPasswordAndTwoDifferentOnes() {
        PdfWriterOptions options = new PdfWriterOptions();
        options.setEncryption(new EncryptionConfig("", null, 0, 1));
        assertThrows(IllegalArgumentException.class, options::validate);
        options.setEncryption(new EncryptionConfig("same", "same", 0, 1));
        assertThrows(IllegalArgumentException.class, options::validate);
        options.setEncryption(new EncryptionConfig("owner", "", 0, 1));
        assertDoesNotThrow(options::validate);
        options.setEncryption(new EncryptionConfig(null, "user", 0, 1));
        assertDoesNotThrow(options::validate);
    }

    @Test
    void theUserPasswordGivesTheKeyThatTheUEntryChecks() throws Exception {
        // PDF 1.7, 7.6.3.3 algorithms 2 and 4 (revision 2): U is the padding encrypted with the
        // key made from the padded user password, O, P and the file id.
        byte[] padding = HexFormat.of().parseHex("28BF4E5E4E758A4164004E56FFFA01082E2E00B6D0683E802F0CA9FE6453697A");
        PdfWriterOptions options = new PdfWriterOptions();
        options.setEncryption(new EncryptionConfig("owner", "user", 0, 0));
        byte[] id = new byte[16];
        ByteBuffer2 out = new ByteBuffer2();
        new StandardEncryption(new Document3(null, options), id).write(new PdfSerializer(out));
        String dict = new String(out.toArray(), StandardCharsets.ISO_8859_1);
        // DOTALL lets the match run across the line breaks between entries. The groups hold O and
        // U as hex and P as a signed decimal.
        Matcher m = Pattern.compile("/O <(\\w+)>.*/U <(\\w+)>.*/P (-?\\d+)", Pattern.DOTALL).matcher(dict);
        m.find();
        int p = Integer.parseInt(m.group(3));
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update("user".getBytes(StandardCharsets.US_ASCII));
        // The 4-byte password is padded to 32 bytes with the first 28 padding bytes.
        md5.update(padding, 0, 32 - 4);
        md5.update(HexFormat.of().parseHex(m.group(1)));
        // P goes in as four bytes, lowest first, so a negative P contributes its two's-complement
        // bytes.
        md5.update(new byte[] { (byte) p, (byte) (p >> 8), (byte) (p >> 16), (byte) (p >> 24) });
        md5.update(id);
        Cipher rc4 = Cipher.getInstance("ARCFOUR");
        // Only the first 5 bytes of the digest form the RC4 key, which makes it a 40-bit key.
        rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5.digest(), 0, 5, "ARCFOUR"));
        // Encrypting the padding with that key must reproduce the written U entry byte for byte.
        assertArrayEquals(rc4.doFinal(padding), HexFormat.of().parseHex(m.group(2)));
    }

    @Test
    void widthsOfAFontLackingAWinAnsiCharacterGiveItTheNotdefWidth() throws Exception {
        // A font with only 'A' (600 of 1000 units) and a .notdef glyph 500 wide; the em size is
        // kept in xMin, as FontLoader stores it.
        Font2 font = new Font2();
        // With an em of 1000, the expected widths below are the glyph advances themselves.
        font.setXMin(1000);
        GlyphMapper glyphs = new GlyphMapper(false);
        glyphs.add(new Glyph('A', 1, 600, 0, 0, 0));
        glyphs.setNotdefGlyph(new Glyph(0, 0, 500, 0, 0, 0));
        font.setGlyphTable(glyphs);
        ByteBuffer2 out = new ByteBuffer2();
        new BuiltinFontWidths(font).writeWidths(new PdfSerializer(out));
        String dict = new String(out.toArray(), StandardCharsets.ISO_8859_1);
        // Codes 32 to 255 give 224 entries, and entry i belongs to code i + 32.
        Matcher m = Pattern.compile("/FirstChar 32/LastChar 255/Widths \\[([\\d ]+)\\]").matcher(dict);
        // The dictionary text serves as the failure message, so a failure shows what was written.
        assertTrue(m.find(), dict);
        String[] widths = m.group(1).trim().split(" ");
        assertEquals(224, widths.length);
        // 'A' is code 65, which is index 33.
        assertEquals("600", widths['A' - 32]);
        // The space and the e acute are lacking and show .notdef; 0x81 is no WinAnsi code.
        assertEquals("500", widths[' ' - 32]);
        // 0xE9 lands at index 201 and 0x81 at index 97.
        assertEquals("500", widths[0xE9 - 32]);
        assertEquals("0", widths[0x81 - 32]);
    }
}
