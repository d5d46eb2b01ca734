package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/** String.Split as the field and reader code uses it (TOC \t pairs, OLE link paths, list values). */
class StringUtils2Test {

    @Test
    void splitOnStringsPairsTheTocStyleSwitchDroppingEmptyEntries() {
        // TOC \t "Heading A;2;;Title;1;" with the locale list separator ";".
        assertArrayEquals(new String[] { "Heading A", "2", "Title", "1" },
                StringUtils2.splitOnStrings("Heading A;2;;Title;1;", new String[] { ";" }, StringSplitOptions.REMOVE_EMPTY_ENTRIES));
        // A longer separator is matched whole; where two match, the first in the array wins.
        assertArrayEquals(new String[] { "a", "b;c", "d" },
                StringUtils2.splitOnStrings("a; b;c; d", new String[] { "; " }, StringSplitOptions.NONE));
        // Both separators match at the same position and ";" comes first in the array, so the
        // space stays with " b".
        assertArrayEquals(new String[] { "a", " b" },
                StringUtils2.splitOnStrings("a; b", new String[] { ";", "; " }, StringSplitOptions.NONE));
        // Empty input gives an empty array, not an array holding one empty string.
        assertArrayEquals(new String[0],
                StringUtils2.splitOnStrings("", new String[] { ";" }, StringSplitOptions.REMOVE_EMPTY_ENTRIES));
    }
}
