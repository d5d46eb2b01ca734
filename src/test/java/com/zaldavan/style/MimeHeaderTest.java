package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The header blocks of an MHTML document (RFC 2045, RFC 2046, RFC 2047, RFC 2557). */
class MimeHeaderTest {

    @Test
    void multipartRootHeaderGivesTypeBoundaryAndEndsAtBlankLine() throws Exception {
        String headers = "MIME-Version: 1.0\r\n"
                + "Content-Type: Multipart/Related;\r\n"
                + "\tboundary=\"----=_NextPart_01\";\r\n"
                + "\ttype=\"text/html\"\r\n"
                + "\r\n";
        MimeHeader header = new MimeHeader();
        // A one-element array serves as an in-out position: parse starts there and leaves it after
        // the blank line that ends the block.
        int[] position = { 0 };
        assertTrue(header.parse(headers + "body", position, true));
        // The folded parameters belong to Content-Type; the body starts after the blank line.
        assertEquals("multipart/related", header.getMimeType());
        // Multipart kinds: related 1, alternative 2, mixed 3, any other type 0.
        assertEquals(1, header.getMultipartKind());
        assertEquals("----=_NextPart_01", header.getBoundary());
        assertEquals("text/html", header.getType());
        // headers.length() is where "body" starts.
        assertEquals(headers.length(), position[0]);

        // One MimeHeader is parsed again; values absent from the new block come back empty
        // (boundary, Content-ID), so each parse clears the one before.
        header.parse("Content-Type: multipart/alternative; boundary=b1", new int[1], true);
        assertEquals(2, header.getMultipartKind());
        assertEquals("b1", header.getBoundary());
        header.parse("Content-Type: multipart/mixed; boundary=b2", new int[1], true);
        assertEquals(3, header.getMultipartKind());
        header.parse("Content-Type: text/html; charset=\"Windows-1252\"", new int[1], true);
        assertEquals(0, header.getMultipartKind());
        // Mime types, charsets and transfer encodings are lowercased.
        assertEquals("windows-1252", header.getCharset());
        assertEquals("", header.getBoundary());
    }

    @Test
    void partHeaderGivesLocationIdEncodingAndFileName() throws Exception {
        MimeHeader header = new MimeHeader();
        header.parse("Content-Location: file:///C:/doc_files/image001.png\r\n"
                + "Content-Transfer-Encoding: BASE64\r\n"
                + "Content-ID: <image001.png@01D0>\r\n"
                + "Content-Disposition: attachment; filename=\"=?utf-8?B?Y2Fmw6k=?=.png\"\r\n"
                + "X-Unknown: ignored\r\n\r\n", new int[1], true);
        // Colons inside the value (scheme, drive) stay in it.
        assertEquals("file:///C:/doc_files/image001.png", header.getLocation());
        assertEquals("base64", header.getTransferEncoding());
        // The angle brackets around the Content-ID are dropped.
        assertEquals("image001.png@01D0", header.getContentId());
        assertEquals("attachment", header.getDisposition());
        // An RFC 2047 encoded word: UTF-8 bytes 63 61 66 C3 A9 in base64.
        assertEquals("caf\u00e9.png", header.getFileName());

        header.parse("Content-Location: \"=?iso-8859-1?Q?na=EFve?=.htm\"\r\n"
                + "Content-Disposition: inline\r\n", new int[1], true);
        // An encoded word inside a quoted value is decoded: Q form, =EF is ï in ISO-8859-1.
        assertEquals("na\u00efve.htm", header.getLocation());
        assertEquals("inline", header.getDisposition());
        assertEquals("", header.getContentId());
    }

    @Test
    void malformedHeadersAreRejected() throws Exception {
        MimeHeader header = new MimeHeader();
        // A line with no colon after a good field makes parse return false.
        assertFalse(header.parse("Content-Type: text/html\r\nno colon here\r\n\r\n", new int[1], false));
        // A first line with no colon, or a multipart type with no boundary, throws
        // IllegalStateException instead.
        assertThrows(IllegalStateException.class,
                () -> header.parse("no colon here\r\n\r\n", new int[1], true));
        assertThrows(IllegalStateException.class,
                () -> header.parse("Content-Type: multipart/related; type=\"text/html\"\r\n\r\n", new int[1], false));
    }
}
