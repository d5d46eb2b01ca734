package imaging;

import java.io.IOException;

abstract class NumberingStyle {
    public abstract boolean advance() throws Exception;

    public abstract String getName();

    /**
     * Buffers the current entry into a fresh stream and rewinds it to 0 so the caller reads from
     * the start.
     */
    public ByteStream2 collect() throws Exception {
        ByteStream2 stream = new ByteStream2();
        copyTo(stream);
        stream.setPosition(0L);
        return stream;
    }

    public abstract void copyTo(ByteStream output) throws Exception;

    public void close() throws IOException { closeResources(); }

    public void closeResources() throws IOException { }
}
