package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * appendFormat as a .NET-style composite format: {index[,width]} terms and doubled braces.
 */
class TextBuildersTest {

    /**
     * The ">" prefix shows that appendFormat appends to what the builder already holds.
     */
    private static String format(String format, Object... args) {
        return TextBuilders.appendFormat(new StringBuilder(">"), format, args).toString();
    }

    @Test
    void compositeFormatExpandsTermsBracesAndAlignment() {
        assertEquals(">{a} and b, a", format("{{{0}}} and {1}, {0}", "a", "b"));
        // A positive width pads on the left and a negative width pads on the right. A width of 1,
        // shorter than "ab", does not cut the text.
        assertEquals(">[   ab][ab   ][ab]", format("[{0,5}][{0,-5}][{0,1}]", "ab"));
        // A null argument formats as empty text and is padded to the width. A space after the
        // index is accepted.
        assertEquals(">[  ]x", format("[{0,2}]{1 }", null, "x"));
    }

    @Test
    void malformedFormatIsRejected() {
        // A lone "}", an unclosed term, a non-digit index, an index past the last argument and a
        // comma without a width.
        assertThrows(IllegalArgumentException.class, () -> format("a}b", "x"));
        assertThrows(IllegalArgumentException.class, () -> format("{0", "x"));
        assertThrows(IllegalArgumentException.class, () -> format("{x}", "x"));
        assertThrows(IllegalArgumentException.class, () -> format("{2}", "x", "y"));
        assertThrows(IllegalArgumentException.class, () -> format("{0,}", "x"));
    }

    @Test
    void replaceAllOccurrencesResumesAfterTheInsertedText() {
        assertEquals("a\n\nb", TextBuilders.replaceAllOccurrences(new StringBuilder("a\r\n\r\nb"), "\r\n", "\n").toString());
        // The search resumes after each inserted "aa", so the call ends after two replacements.
        assertEquals("aaaa", TextBuilders.replaceAllOccurrences(new StringBuilder("aa"), "a", "aa").toString());
        // A null replacement deletes each match.
        assertEquals("ac", TextBuilders.replaceAllOccurrences(new StringBuilder("abcb"), "b", null).toString());
        // An empty search string is refused.
        assertThrows(IllegalArgumentException.class,
                () -> TextBuilders.replaceAllOccurrences(new StringBuilder("a"), "", "b"));
    }
}
