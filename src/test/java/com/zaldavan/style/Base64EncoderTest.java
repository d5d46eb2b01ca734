package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.StructContext;
import org.junit.jupiter.api.Test;

/** The MHTML saver's part encoders: quoted-printable (RFC 2045 6.7) and base64 (RFC 2045 6.8). */
class Base64EncoderTest {

    private static String quotedPrintable(byte[] input) throws Exception {
        ByteBuffer2 out = new ByteBuffer2();
        StructContext context = new StructContext(out);
        new Base64Encoder(context).encode(ByteSink.fromStream(new ByteArrayInputStream(input)));
        context.flush();
        return new String(out.toArray(), StandardCharsets.US_ASCII);
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    void quotedPrintableEscapesEqualsSignHighBytesAndWhitespaceBeforeLineEnd() throws Exception {
        // '=' and bytes over 126 become =XX; a space or tab before CRLF is encoded, elsewhere kept.
        assertEquals("a=3Db=20\r\nc\t=E9\r\n", quotedPrintable(ascii("a=b \r\nc\t\u00e9\r\n")));
        assertEquals("x=09\r\n", quotedPrintable(ascii("x\t\r\n")));
    }

    @Test
    void quotedPrintableLinesKeepToSeventySixCharactersWithSoftBreaks() throws Exception {
        String x73 = "x".repeat(73);
        // A line of exactly 76 characters needs no break; one more takes a soft break ('=' as 76th).
        assertEquals(x73 + "xxx\r\n", quotedPrintable(ascii(x73 + "xxx\r\n")));
        assertEquals(x73 + "xx=\r\nxx\r\n", quotedPrintable(ascii(x73 + "xxxx\r\n")));
        // An escape is never split: it fits in columns 74-76 only when the line ends there.
        assertEquals(x73 + "=E9\r\n", quotedPrintable(ascii(x73 + "\u00e9\r\n")));
        assertEquals(x73 + "=\r\n=E9y\r\n", quotedPrintable(ascii(x73 + "\u00e9y\r\n")));
        assertEquals(x73 + "x=\r\n=E9\r\n", quotedPrintable(ascii(x73 + "x\u00e9\r\n")));
    }

    @Test
    void base64LinesHoldFiftySevenBytesAcrossReads() throws Exception {
        // 5000 bytes arrive in reads of 4096 and 904; the 49 bytes left over from the first read
        // open the next line.
        byte[] input = new byte[5000];
        for (int i = 0; i < input.length; i++) {
            input[i] = (byte) (i * 31 + 7);
        }
        ByteBuffer2 out = new ByteBuffer2();
        StructContext context = new StructContext(out);
        new Base64Encoder(context).encodeChunked(ByteSink.fromStream(new ByteArrayInputStream(input)));
        context.flush();
        assertEquals(java.util.Base64.getMimeEncoder().encodeToString(input) + "\r\n",
                new String(out.toArray(), StandardCharsets.US_ASCII));
    }
}
