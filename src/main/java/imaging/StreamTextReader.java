package imaging;

import java.io.ByteArrayOutputStream;

/**
 * Reads the text of a stream from its current position to the end. A byte order mark picks UTF-8
 * or UTF-16 and is skipped; without one the given encoding is used, UTF-8 by default.
 */
public class StreamTextReader extends StringCharReader {
    public StreamTextReader(ByteSink stream) throws Exception {
        this(stream, ByteCodec.getUtf8());
    }

    public StreamTextReader(ByteSink stream, ByteCodec encoding) throws Exception {
        super(decode(stream, encoding));
    }

    private static String decode(ByteSink stream, ByteCodec encoding) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = stream.read(buffer, 0, buffer.length)) > 0)
            out.write(buffer, 0, count);
        byte[] bytes = out.toByteArray();
        if (bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB && (bytes[2] & 0xFF) == 0xBF)
            return ByteCodec.getUtf8().decode(bytes, 3, bytes.length - 3);
        if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFE)
            return ByteCodec.getUnicode().decode(bytes, 2, bytes.length - 2);
        if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF)
            return ByteCodec.getBigEndianUnicode().decode(bytes, 2, bytes.length - 2);
        return encoding.decode(bytes);
    }
}
