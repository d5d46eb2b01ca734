package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;

import imaging.ByteBuffer2;
import org.junit.jupiter.api.Test;

/** The content transfer encodings of the parts of an MHTML document. */
class TransferDecoderTest {

    private static String decode(String text, String encoding) throws Exception {
        ByteBuffer2 sink = new ByteBuffer2();
        // Only the range between the two markers is decoded.
        TransferDecoder.decode(sink, "##" + text + "##", 2, text.length(), encoding);
        return new String(sink.toArray(), StandardCharsets.ISO_8859_1);
    }

    @Test
    void decodesQuotedPrintableBase64AndRawParts() throws Exception {
        assertEquals("a=b caf\u00e9 long line", decode("a=3Db caf=E9 long=\r\n line", "quoted-printable"));
        assertEquals("<p>Hi</p>", decode("PHA+SGk8\r\nL3A+", "base64"));
        assertEquals("plain =41", decode("plain =41", "7bit"));
        assertEquals("x", decode("x=4", "quoted-printable"));
        assertThrows(IllegalStateException.class, () -> decode("x", "binary"));
    }
}
