package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Font charsets (RTF \fcharset, WordprocessingML w:charset) and their Windows code pages. */
class CodePagesTest {

    @Test
    void fontCharsetsMapToTheirCodePagesAsTheRtfSpecificationLists() {
        // The second argument is the fallback: charset 0 has its own code page, so 437 is ignored.
        assertEquals(1252, CodePages.lookupCodePage(0, 437));
        assertEquals(10000, CodePages.lookupCodePage(77, 1252));
        assertEquals(932, CodePages.lookupCodePage(128, 1252));
        assertEquals(949, CodePages.lookupCodePage(129, 1252));
        assertEquals(936, CodePages.lookupCodePage(134, 1252));
        assertEquals(950, CodePages.lookupCodePage(136, 1252));
        assertEquals(1255, CodePages.lookupCodePage(177, 1252));
        assertEquals(1256, CodePages.lookupCodePage(178, 1252));
        assertEquals(1251, CodePages.lookupCodePage(204, 1252));
        assertEquals(874, CodePages.lookupCodePage(222, 1252));
        assertEquals(1250, CodePages.lookupCodePage(238, 1252));
        // The highest charset value still has a code page of its own.
        assertEquals(850, CodePages.lookupCodePage(255, 1252));
        // The symbol charset has no code page: the caller's default stands.
        assertEquals(1257, CodePages.lookupCodePage(2, 1257));
    }
}
