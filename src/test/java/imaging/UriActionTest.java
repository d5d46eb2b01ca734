package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The /URI of a PDF link annotation: file URIs per RFC 8089, other URIs per RFC 3986. */
class UriActionTest {

    @Test
    void windowsAndUncPathsBecomeFileUris() {
        assertEquals("file:///C:/Docs/a.pdf", UriAction.normalizeUri("C:\\Docs\\a.pdf"));
        // The server of a UNC path becomes the URI host.
        assertEquals("file://server/share/a.doc", UriAction.normalizeUri("\\\\server\\share\\a.doc"));
        // A drive letter in the host position moves into the path, giving three slashes.
        assertEquals("file:///C:/Docs/a.pdf", UriAction.normalizeUri("file://C:/Docs/a.pdf"));
    }

    @Test
    void schemeSlashesSpacesAndDotSegmentsAreNormalized() {
        // Leading spaces are trimmed, backslashes become slashes, "x\.." is removed and the space
        // is percent-encoded.
        assertEquals("http://example.com/b/a%20c.htm", UriAction.normalizeUri("  http:\\\\example.com\\x\\..\\b\\a c.htm"));
        assertEquals("mailto:someone@example.com", UriAction.normalizeUri("mailto:someone@example.com"));
        // A relative reference stays relative and only the space is encoded.
        assertEquals("docs/a%20b.pdf", UriAction.normalizeUri("docs/a b.pdf"));
        // Text that is no URI at all is kept as the link's target.
        assertEquals("http://a b/%zz", UriAction.normalizeUri("http://a b/%zz"));
    }
}
