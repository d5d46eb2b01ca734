package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Hyperlink addresses: fragment split and join, percent-encoding (RFC 3986 2.1, 2.4), base joining. */
class UriUtilsTest {

    @Test
    void hyperlinkSplitsAtTheFirstHashAndJoinsBack() {
        // RTF \hlsrc and \hlloc take the two halves; the hyperlink readers join them again.
        String link = "http://example.com/doc.htm#sec#2";
        // The split is at the first '#', and any later '#' stays in the fragment.
        assertEquals("http://example.com/doc.htm", UriUtils.stripFragment(link));
        assertEquals("sec#2", UriUtils.getFragment(link));
        assertEquals(link, UriUtils.appendFragment(UriUtils.stripFragment(link), UriUtils.getFragment(link)));
        // With no '#' the fragment is empty rather than null.
        assertEquals("", UriUtils.getFragment("http://example.com/"));
        // An empty fragment adds no '#'.
        assertEquals("http://example.com/", UriUtils.appendFragment("http://example.com/", ""));
        // A null base gives a same-document reference.
        assertEquals("#bookmark", UriUtils.appendFragment(null, "bookmark"));
    }

    @Test
    void encodesUnsafeCharactersAndDecodesOnlyWellFormedEscapes() {
        // A '%' not followed by two hex digits is itself encoded, as %25.
        assertEquals("a%20b%3C%3E%22%25zz.htm", UriUtils.encodeIfNeeded("a b<>\"%zz.htm"));
        // Valid escapes and plain paths stay as they are; a rooted file path is never encoded.
        assertEquals("a%20b.htm", UriUtils.encodeIfNeeded("a%20b.htm"));
        assertEquals("C:\\My Docs\\a b.doc", UriUtils.encodeIfNeeded("C:\\My Docs\\a b.doc"));

        assertEquals("media/image 1.png", UriUtils.decodeEscapes("media/image%201.png"));
        // Malformed or truncated escapes, such as "%4" at the end, are left as they are.
        assertEquals("a%zzb%4", UriUtils.decodeEscapes("a%zzb%4"));
        assertEquals("AB", UriUtils.decodeEscapes("%41%42"));
    }

    @Test
    void relativeNamesJoinTheBaseWhileSchemesDrivesAndUncPathsStand() {
        // A URL base gets a slash before the name, and the existing escape is not encoded again.
        assertEquals("http://host/dir/pic%201.png", UriUtils.resolveAndEncode("http://host/dir", "pic%201.png"));
        // Under a file path base the name is decoded and the trailing backslash is not doubled.
        assertEquals("C:\\docs\\pic 1.png", UriUtils.resolveAndEncode("C:\\docs\\", "pic%201.png"));
        assertEquals("https://other/x.css", UriUtils.resolveRelative("http://host/dir/", "https://other/x.css"));
        // A drive path is returned as it stands rather than joined to the base.
        assertEquals("D:/x.css", UriUtils.resolveRelative("http://host/dir/", "D:/x.css"));
        assertEquals("\\\\server\\share\\x.css", UriUtils.resolveRelative("C:\\docs", "\\\\server\\share\\x.css"));
        // An empty base leaves the name unchanged.
        assertEquals("x.css", UriUtils.resolveRelative("", "x.css"));
    }
}
