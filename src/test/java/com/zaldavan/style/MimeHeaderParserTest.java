package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import imaging.ByteBuffer2;
import imaging.ByteSniffer;
import org.junit.jupiter.api.Test;

/** Telling an MHTML file by its leading mail header fields (RFC 5322 section 2.2, RFC 2045 section 4). */
class MimeHeaderParserTest {

    /** The load format that the headers give, or -1 when the stream is not taken for MHTML. */
    private static int detect(String text) throws Exception {
        FormatOptions options = MimeHeaderParser.parseHeaders(
                new ByteSniffer(new ByteBuffer2(text.getBytes(StandardCharsets.ISO_8859_1))));
        return options == null ? -1 : options.getMaxLevel();
    }

    @Test
    void headerFieldsUpToContentTypeOrMimeVersionMarkMhtml() throws Exception {
        FormatOptions options = MimeHeaderParser.parseHeaders(new ByteSniffer(new ByteBuffer2(
                ("MIME-Version: 1.0\r\nContent-Type: multipart/related; boundary=\"----=_NextPart_01\"\r\n\r\n"
                        + "------=_NextPart_01\r\n").getBytes(StandardCharsets.US_ASCII))));
        assertEquals(LoadFormat.MHTML, options.getMaxLevel());
        // Header fields are US-ASCII text.
        assertEquals(20127, options.getCulture().getCodePage());

        // Other fields may come first; names are case-insensitive.
        assertEquals(LoadFormat.MHTML, detect("From: <Saved by Word>\r\nSubject: Report\r\n"
                + "content-type: text/html\r\n\r\n<html>"));
        // A folded value goes on in a line that starts with a blank.
        assertEquals(LoadFormat.MHTML, detect("Subject: a long\r\n\tsubject\r\n  line\r\n"
                + "MIME-Version: 1.0\r\n\r\nbody"));
        // Blanks between the name and the colon, and bare LF line ends, are taken too.
        assertEquals(LoadFormat.MHTML, detect("From : me\nMIME-Version: 1.0\n\nbody"));
    }

    @Test
    void textThatIsNoHeaderBlockIsNotMhtml() throws Exception {
        assertEquals(-1, detect("<html><body>page</body></html>"));
        // A blank inside the name.
        assertEquals(-1, detect("Dear John:\r\nthe report is attached.\r\n"));
        // An empty name.
        assertEquals(-1, detect(": value\r\nMIME-Version: 1.0\r\n\r\nbody"));
        // A NUL in a value.
        assertEquals(-1, detect("Subject: a\u0000b\r\nMIME-Version: 1.0\r\n\r\nbody"));
        // The stream ends inside the field, before its line break.
        assertEquals(-1, detect("Content-Type: text/html"));
    }
}
