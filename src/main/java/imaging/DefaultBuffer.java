package imaging;

public class DefaultBuffer extends ByteFilter {
    private Decoder2 buffer;

    @Override
    protected void processBlock(byte[] bs, int i, int i1) {
        buffer.decode(bs, i, i1);
    }

    @Override
    protected byte[] finish() {
        byte[] bs = new byte[buffer.size()];
        buffer.copyTo(bs, 0);
        return bs;
    }

    @Override
    public void reset() {
        buffer = new DefaultDecoder();
        buffer.initialize();
    }
}
