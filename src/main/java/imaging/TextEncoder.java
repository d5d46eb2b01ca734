package imaging;

import java.nio.charset.CharsetEncoder;

/**
 * The encoder of one encoding.
 */
public class TextEncoder {
    private final CharsetEncoder encoder;

    public TextEncoder(CharsetEncoder encoder) {
        this.encoder = encoder;
    }

    /** A fresh encoder of the same charset. */
    public CharsetEncoder createEncoder() {
        // Each call makes a new encoder, since a CharsetEncoder holds state and must not be
        // shared.
        return encoder.charset().newEncoder();
    }
}
