package imaging;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PdfWriterOptionsTest {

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
}
