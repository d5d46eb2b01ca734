package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The ASCII85 filter of PostScript and PDF output. */
class Ascii85EncoderTest {

    @Test
    void encodesGroupsZerosPartialGroupsAndMarkers() {
        // Twenty bytes are five full four-byte groups, so the output is exactly 25 characters with
        // no markers.
        assertEquals("9jqo^BlbD-BleB1DJ+*+F(f,q",
                Ascii85Encoder.encode("Man is distinguished".getBytes(StandardCharsets.US_ASCII), false, false));
        // With both flags set the output carries the <~ and ~> markers; the four zero bytes
        // collapse to z, and the two-byte tail 'Ma' yields three characters.
        assertEquals("<~z9jn~>", Ascii85Encoder.encode(new byte[] {0, 0, 0, 0, 'M', 'a'}, true, true));
        // Eighty zero bytes are 20 all-zero groups, each written as a single z.
        assertEquals("zzzzzzzzzzzzzzzzzzzz", Ascii85Encoder.encode(new byte[80], false, false));
        // Lines hold at most 75 characters.
        String wrapped = Ascii85Encoder.encode(filled(64), false, false);
        for (String line : wrapped.split("\n")) {
            assertTrue(line.trim().length() <= 75, line);
        }
        // 64 bytes are 16 groups of five characters, so 80 non-blank characters prove that
        // wrapping added only whitespace.
        assertEquals(80, wrapped.replaceAll("\\s", "").length());
    }

    private static byte[] filled(int count) {
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = (byte) (i + 1);
        }
        return bytes;
    }
}
