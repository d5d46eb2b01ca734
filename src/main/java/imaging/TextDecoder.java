package imaging;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * The decoder of one encoding.
 */
public class TextDecoder {
    private final CharsetDecoder decoder;

    public TextDecoder(CharsetDecoder decoder) {
        this.decoder = decoder;
    }

    /** Decodes count bytes from index into chars from charIndex; returns the number of chars written. */
    public int decode(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        CharBuffer out = CharBuffer.wrap(chars, charIndex, chars.length - charIndex);
        // Reset clears state left by an earlier call, since the same decoder is used again.
        decoder.reset();
        // The slice is passed as the final input, so a partial sequence at its end is an error
        // rather than held over.
        CoderResult result = decoder.decode(ByteBuffer.wrap(bytes, index, count), out, true);
        if (result.isUnderflow()) {
            // Flush only after a clean pass, because it may still write pending chars.
            result = decoder.flush(out);
        }
        // Overflow means chars has no room left from charIndex on; it and any reported coding
        // error become IllegalArgumentException.
        if (result.isError() || result.isOverflow()) {
            try {
                result.throwException();
            } catch (CharacterCodingException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return out.position() - charIndex;
    }
}
