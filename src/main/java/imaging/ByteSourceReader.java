package imaging;

import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads characters from a byte stream, decoded as UTF-8; closing it closes the stream.
 */
public class ByteSourceReader
extends TextReader {
    private final ByteSink source;
    private final PushbackReader reader;

    public ByteSourceReader(ByteSink source) {
        this.source = source;
        // PushbackReader holds one char by default, which is enough for peek.
        this.reader = new PushbackReader(new InputStreamReader(ByteSink.toInputStream(source), StandardCharsets.UTF_8));
    }

    @Override
    protected void doClose(boolean disposing) throws Exception {
        reader.close();
        // The source is closed directly as well, after the reader.
        source.close();
    }

    @Override
    public int peek() throws Exception {
        int ch = reader.read();
        if (ch != -1) {
            // -1 is not pushed back, since unread would store it as the char 0xFFFF.
            reader.unread(ch);
        }
        return ch;
    }

    @Override
    public int read() throws Exception {
        return reader.read();
    }
}
