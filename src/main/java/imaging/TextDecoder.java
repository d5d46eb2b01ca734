package imaging;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;

/**
 * Converts encoded bytes into characters with the decoder of one encoding.
 */
public class TextDecoder {
    private final CharsetDecoder decoder;

    public TextDecoder(CharsetDecoder decoder) {
        this.decoder = decoder;
    }

    public String decode(byte[] bytes, int offset, int count) throws CharacterCodingException {
        decoder.reset();
        CharBuffer chars = decoder.decode(ByteBuffer.wrap(bytes, offset, count));
        return chars.toString();
    }
}
