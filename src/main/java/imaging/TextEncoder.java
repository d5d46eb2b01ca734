package imaging;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetEncoder;

/**
 * Converts characters into encoded bytes with the encoder of one encoding.
 */
public class TextEncoder {
    private final CharsetEncoder encoder;

    public TextEncoder(CharsetEncoder encoder) {
        this.encoder = encoder;
    }

    public byte[] encode(String text) throws CharacterCodingException {
        encoder.reset();
        ByteBuffer bytes = encoder.encode(CharBuffer.wrap(text));
        byte[] result = new byte[bytes.remaining()];
        bytes.get(result);
        return result;
    }
}
