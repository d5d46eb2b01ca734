package imaging;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads text lines from a stream, as UTF-8 unless another encoding is given. A byte order mark
 * at the start is skipped.
 */
public class LineReader {
    private final BufferedReader reader;
    private boolean started;

    public LineReader(ByteSink stream) {
        this(stream, ByteCodec.getUtf8());
    }

    public LineReader(ByteSink stream, ByteCodec encoding) {
        // The charset is fixed here; a byte order mark becomes U+FEFF only if it was written in
        // this encoding.
        this.reader = new BufferedReader(new InputStreamReader(ByteSink.toInputStream(stream),
                encoding.getCharset()));
    }

    /**
     * Returns the next line without its line break, or null at the end of the stream.
     */
    public String readLine() throws Exception {
        String line = reader.readLine();
        // Only the first line is checked; a U+FEFF later in the text is kept as data.
        if (!started && line != null && line.startsWith("\uFEFF"))
            line = line.substring(1);
        // Set even when the first read reaches the end of the stream.
        started = true;
        return line;
    }

    public void close() throws Exception {
        reader.close();
    }
}
