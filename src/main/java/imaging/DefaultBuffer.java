/*
 * Feeds byte blocks to a decoder and, on finish, copies its whole output into an array sized by
 * the decoder; reset swaps in a fresh, initialized DefaultDecoder.
 */
package imaging;

public class DefaultBuffer extends ByteFilter {
    /**
     * Assigned only in reset, so reset has to run before processBlock or finish.
     */
    private Decoder2 buffer;

    @Override
    protected void processBlock(byte[] bs, int offset, int length) {
        buffer.process(bs, offset, length);
    }

    @Override
    protected byte[] finish() {
        byte[] bs = new byte[buffer.getOutputSize()];
        buffer.writeOutput(bs, 0);
        return bs;
    }

    @Override
    public void reset() {
        buffer = new DefaultDecoder();
        buffer.initialize();
    }
}
