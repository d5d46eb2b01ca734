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
        assertArrayEquals(new String[] { "a", " b" },
                StringUtils2.splitOnStrings("a; b", new String[] { ";", "; " }, StringSplitOptions.NONE));
        assertArrayEquals(new String[0],
                StringUtils2.splitOnStrings("", new String[] { ";" }, StringSplitOptions.REMOVE_EMPTY_ENTRIES));
    }

    @Test
    void splitOnCharsKeepsEmptyEntriesAndStopsAtTheLimit() {
        assertArrayEquals(new String[] { "Heading 1", "", "2", "" },
                StringUtils2.splitOnChars("Heading 1,;2;", Checks.defaultSeparators()));
        assertArrayEquals(new String[] { "", "" }, StringUtils2.splitOnChars(";", Checks.defaultSeparators()));
        // No separators given: white space separates.
        assertArrayEquals(new String[] { "a", "b", "", "c" }, StringUtils2.splitOnChars("a\tb  c", null));
        // An OLE link "file!item!more" splits at its first '!' only.
        assertArrayEquals(new String[] { "C:\\a.xlsx", "Sheet1!R1C1" },
                StringUtils2.splitOnCharsLimit("C:\\a.xlsx!Sheet1!R1C1", new char[] { '!' }, 2));
        assertArrayEquals(new String[] { "no separator" }, StringUtils2.splitOnCharsLimit("no separator", new char[] { '!' }, 2));
    }
}
