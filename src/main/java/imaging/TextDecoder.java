package imaging;

import java.nio.charset.CharsetDecoder;

/**
 * Converts encoded bytes into characters with the decoder of one encoding.
 */
public class TextDecoder {
    private final CharsetDecoder decoder;

    public TextDecoder(CharsetDecoder decoder) {
        this.decoder = decoder;
    }
}
