package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class FormatRegistryTest {

    @Test
    void publishedMediaTypeAndExtensionNameTheSameFormat() {
        // IANA media types and the usual file extensions of each format.
        String[][] pairs = {
            { "png", "image/png" }, { "jpg", "image/jpeg" }, { "gif", "image/gif" }, { "bmp", "image/bmp" },
            { "tif", "image/tiff" }, { "emf", "image/x-emf" }, { "wmf", "image/x-wmf" }, { "svg", "image/svg+xml" },
            { "pdf", "application/pdf" }, { "rtf", "application/rtf" }, { "epub", "application/epub+zip" },
            { "odt", "application/vnd.oasis.opendocument.text" },
            { "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
            { "xps", "application/vnd.ms-xpsdocument" },
        };
        for (String[] pair : pairs) {
            int id = FormatRegistry.getIdByExtension(pair[0]);
            assertNotEquals(0, id, pair[0]);
            assertEquals(id, FormatRegistry.getIdByExtension("." + pair[0]), pair[0]);
            assertEquals(id, FormatRegistry.getIdByMimeType(pair[1]), pair[1]);
            assertEquals(pair[1], FormatRegistry.getMimeType(id), pair[0]);
        }
    }

    @Test
    void firstRegistrationOfAnIdOrKeyWins() {
        // Preferred extension is the first one listed for the format.
        assertEquals("jpeg", FormatRegistry.getExtension(FormatRegistry.getIdByExtension("jpg")));
        assertEquals("tif", FormatRegistry.getExtension(FormatRegistry.getIdByExtension("tiff")));
        // A key shared by several formats belongs to the first.
        assertEquals("Xml", FormatRegistry.getName(FormatRegistry.getIdByMimeType("text/xml")));
        assertEquals("Html", FormatRegistry.getName(FormatRegistry.getIdByExtension("html")));
        assertEquals("Doc", FormatRegistry.getName(FormatRegistry.getIdByExtension("doc")));
        assertEquals("FlatOpc", FormatRegistry.getName(FormatRegistry.getIdByExtension("fopc")));
        // A .dot template carries application/msword, but that media type leads back to Doc.
        int dot = FormatRegistry.getIdByExtension("dot");
        assertEquals("Dot", FormatRegistry.getName(dot));
        assertEquals("application/msword", FormatRegistry.getMimeType(dot));
        assertEquals(FormatRegistry.getIdByExtension("doc"), FormatRegistry.getIdByMimeType("application/msword"));
    }

    @Test
    void unknownKeysGiveZeroOrNull() {
        assertEquals(0, FormatRegistry.getIdByExtension(null));
        assertEquals(0, FormatRegistry.getIdByExtension(""));
        assertEquals(0, FormatRegistry.getIdByExtension("..png"));
        assertEquals(0, FormatRegistry.getIdByMimeType(null));
        assertEquals(0, FormatRegistry.getIdByMimeType("image/png; q=1"));
        assertNull(FormatRegistry.getExtension(0));
    }
}
