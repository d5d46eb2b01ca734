package imaging;

import java.nio.charset.CharsetDecoder;

/**
 * The decoder of one encoding.
 */
public class TextDecoder {
    private final CharsetDecoder decoder;

    public TextDecoder(CharsetDecoder decoder) {
        this.decoder = decoder;
    }
}
