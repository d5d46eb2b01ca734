package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FormatRegistryTest {

    @Test
    void firstRegistrationOfAnIdOrKeyWins() {
        // Preferred extension is the first one listed for the format.
        assertEquals("jpeg", FormatRegistry.getExtension(FormatRegistry.getIdByExtension("jpg")));
        // A key shared by several formats belongs to the first.
        assertEquals("Doc", FormatRegistry.getName(FormatRegistry.getIdByExtension("doc")));
        // A .dot template carries application/msword, but that media type leads back to Doc.
        int dot = FormatRegistry.getIdByExtension("dot");
        assertEquals("Dot", FormatRegistry.getName(dot));
        assertEquals("application/msword", FormatRegistry.getMimeType(dot));
        assertEquals(FormatRegistry.getIdByExtension("doc"), FormatRegistry.getIdByMimeType("application/msword"));
    }

    @Test
    void unknownKeysGiveZeroOrNull() {
        assertEquals(0, FormatRegistry.getIdByExtension(null));
        assertEquals(0, FormatRegistry.getIdByExtension("..png"));
    }
}
