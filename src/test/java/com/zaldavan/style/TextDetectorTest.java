package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import imaging.ByteBuffer2;
import imaging.ByteSniffer;
import org.junit.jupiter.api.Test;

/**
 * The plain-text fallback of format detection: one point for each of no more control characters than
 * max(2, chars / 100), lines under 200 chars on average and words under 50 chars on average, two
 * for at least 30% letters and digits; two points make text.
 */
class TextDetectorTest {

    /** The code page of the detected text, or -1 when the stream is not taken for text. */
    private static int detect(byte[] bytes) throws Exception {
        FormatOptions options = TextDetector.detect(new ByteSniffer(new ByteBuffer2(bytes)));
        if (options == null) {
            return -1;
        }
        assertEquals(LoadFormat.TEXT, options.getMaxLevel());
        return options.getCulture().getCodePage();
    }

    private static int detect(String text) throws Exception {
        return detect(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void readableTextIsTextInTheSniffedEncoding() throws Exception {
        assertEquals(65001, detect("Dear John,\r\nthe minutes are attached.\r\n"));
        // Under a UTF-16LE byte order mark the text is read, and loaded, as UTF-16LE.
        byte[] text = "Grüße aus Köln\r\n".getBytes(StandardCharsets.UTF_16LE);
        byte[] marked = new byte[text.length + 2];
        marked[0] = (byte) 0xFF;
        marked[1] = (byte) 0xFE;
        System.arraycopy(text, 0, marked, 2, text.length);
        assertEquals(1200, detect(marked));
    }

    @Test
    void controlCharactersBeyondTheAllowanceMeanBinary() throws Exception {
        assertEquals(65001, detect("ab\u0001\u0002"));
        assertEquals(-1, detect("ab\u0001\u0002\u0003"));
        // Tab, CR, LF and NEL are no control characters here.
        assertEquals(65001, detect("a\tb\r\n\u0085c\t\t\td"));
        // From 300 chars on the allowance is one per hundred.
        assertEquals(65001, detect("x".repeat(396) + "\u0001\u0001\u0001\u0001"));
        assertEquals(-1, detect("x".repeat(396) + "\u0001\u0001\u0001\u0001\u0001"));
    }

    @Test
    void lettersLineLengthAndWordLengthEachScore() throws Exception {
        // No letters, one line, one long word: only the control point.
        assertEquals(-1, detect("-".repeat(100)));
        assertEquals(65001, detect("-".repeat(40)));
        assertEquals(65001, detect("-".repeat(100) + "\n"));
        assertEquals(-1, detect("-".repeat(300) + "\n"));
        // 30% letters and digits is enough, 29% is not.
        assertEquals(65001, detect("a1".repeat(15) + "-".repeat(70)));
        assertEquals(-1, detect("a".repeat(29) + "-".repeat(71)));
    }
}
