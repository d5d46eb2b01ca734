package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class Base64Test {

    @Test
    void encodesWithPaddingAndDecodesBack() {
        // Lengths 1, 2 and 3 cover two padding characters, one, and none.
        for (String text : new String[] { "M", "Ma", "Man", "Many hands" }) {
            byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
            String encoded = Base64.encode(bytes, false);
            assertEquals(java.util.Base64.getEncoder().encodeToString(bytes), encoded);
            assertArrayEquals(bytes, Base64.decode(encoded));
        }
    }

    @Test
    void wrapsLinesAt76CharactersAndSkipsBreaksWhenDecoding() {
        byte[] bytes = new byte[100];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 7);
        }
        String encoded = Base64.encode(bytes, true);
        // The MIME encoder breaks lines at 76 characters with CRLF. 100 bytes give 136 characters,
        // so one break must appear, and decode must skip it.
        assertEquals(java.util.Base64.getMimeEncoder().encodeToString(bytes), encoded);
        assertArrayEquals(bytes, Base64.decode(encoded));
    }

    @Test
    void encodesARangeOfTheArray() {
        byte[] bytes = "xxManyy".getBytes(StandardCharsets.US_ASCII);
        // Offset 2 and length 3 select "Man" out of "xxManyy".
        assertEquals("TWFu", Base64.encodeToString(bytes, 2, 3, false));
    }

    @Test
    void incompleteQuantumIsRejected() {
        // Three characters are not a full quantum of four, so the result is null. Empty input
        // gives an empty array, not null.
        assertNull(Base64.decode("TWF"));
        assertEquals(0, Base64.decode("").length);
    }
}
