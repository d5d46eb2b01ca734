package imaging;

import java.io.ByteArrayOutputStream;

/**
 * Reads the text of a stream from its current position to the end. A byte order mark picks UTF-8
 * or UTF-16 and is skipped; without one the given encoding is used, UTF-8 by default.
 */
public class StreamTextReader extends StringCharReader {
    private final ByteCodec charset;

    public StreamTextReader(ByteSink stream) throws Exception {
        this(stream, ByteCodec.getUtf8());
    }

    public StreamTextReader(ByteSink stream, ByteCodec encoding) throws Exception {
        this(readBytes(stream), encoding);
    }

    private StreamTextReader(byte[] bytes, ByteCodec encoding) throws Exception {
        // The mark's bytes are left out of the decoded text; with no mark, the whole array is
        // decoded.
        super(detect(bytes, encoding).decode(bytes, bomLength(bytes), bytes.length - bomLength(bytes)));
        this.charset = detect(bytes, encoding);
    }

    /** The encoding the text was read with: the one its byte order mark names, else the given one. */
    public ByteCodec getCharset() {
        return charset;
    }

    private static byte[] readBytes(ByteSink stream) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // A read that returns zero or less ends the input.
        while ((count = stream.read(buffer, 0, buffer.length)) > 0)
            out.write(buffer, 0, count);
        return out.toByteArray();
    }

    private static int bomLength(byte[] bytes) {
        if (bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB && (bytes[2] & 0xFF) == 0xBF)
            return 3;
        // The two-byte marks are FF FE for little-endian UTF-16 and FE FF for big-endian.
        if (bytes.length >= 2 && ((bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFE || (bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF))
            return 2;
        return 0;
    }

    private static ByteCodec detect(byte[] bytes, ByteCodec encoding) {
        if (bomLength(bytes) == 3)
            return ByteCodec.getUtf8();
        if (bomLength(bytes) == 2)
            return (bytes[0] & 0xFF) == 0xFF ? ByteCodec.getUnicode() : ByteCodec.getBigEndianUnicode();
        // Without a mark, the caller's encoding is used, whatever the bytes hold.
        return encoding;
    }
}
