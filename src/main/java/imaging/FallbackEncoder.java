/*
 * Wraps a CharsetEncoder so that malformed or unmappable characters go to an EncoderFallback,
 * whose bytes are written in their place. Replacement bytes that do not fit in the output buffer
 * are queued and written at the start of the next encodeLoop call.
 */
package imaging;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.util.LinkedList;

public class FallbackEncoder extends CharsetEncoder {
    private final LinkedList<byte[]> pending = new LinkedList<byte[]>();
    private int pendingLength = 0;
    private final CharsetEncoder delegate;
    private final EncoderFallback transformer;

    public FallbackEncoder(final CharsetEncoder delegate, final EncoderFallback transformer) {
        super(delegate.charset(), delegate.averageBytesPerChar(), delegate.maxBytesPerChar(), delegate.replacement());

        this.delegate = delegate;
        // REPORT makes the delegate stop at bad input and return an error result, so the
        // characters reach the transformer rather than being substituted by the delegate.
        this.delegate.onMalformedInput(CodingErrorAction.REPORT);
        this.delegate.onUnmappableCharacter(CodingErrorAction.REPORT);
        this.transformer = transformer;
    }

    @Override
    protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
        // First, attempt to flush any residual data from previous calls.        
        if (pendingLength > out.remaining()) {
            // The queue is written all or nothing: with 6 queued bytes and 4 free, nothing is
            // written and OVERFLOW asks the caller for more room.
            return CoderResult.OVERFLOW;
        }
        for (byte[] resid : pending) {
            out.put(resid);
        }
        pending.clear();
        pendingLength = 0;

        while (in.remaining() > 0) {
            final CoderResult r = delegate.encode(in, out, false);
            if (r.isUnderflow() || r.isOverflow()) {
                return r;
            }
            // On an error result the delegate leaves the input positioned at the bad sequence, so
            // this read consumes exactly the r.length() rejected chars.
            final char[] errors = new char[r.length()];
            in.get(errors);
            final byte[] translation = transformer.transform(this, errors);
            if (translation.length > out.remaining()) {
                // Didn't fit.
                pending.add(translation);
                pendingLength += translation.length;
                return CoderResult.OVERFLOW;
            }
            out.put(translation);
        }

        return CoderResult.UNDERFLOW;
    }
}
