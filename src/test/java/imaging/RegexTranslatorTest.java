package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class RegexTranslatorTest {

    private static boolean matches(String regex, String text) {
        return Pattern.compile(RegexTranslator.translateRegexEscapes(regex)).matcher(text).matches();
    }

    @Test
    void wordEscapeMatchesUnicodeWordCharacters() {
        assertTrue(matches("\\w+", "na\u00efve_\u0661\u24b6"));
        assertFalse(matches("\\w+", "a-b"));
    }

    @Test
    void otherEscapesAndLiteralsAreKept() {
        assertEquals("a\\\\b\\d\\", RegexTranslator.translateRegexEscapes("a\\\\b\\d\\"));
        assertEquals("\uD83D\uDE00\\s", RegexTranslator.translateRegexEscapes("\uD83D\uDE00\\s"));
    }
}
