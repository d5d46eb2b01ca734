/*
 * Copies bytes between InputStream, OutputStream and ByteSink in fixed-size chunks, flushing the
 * destination once the source is drained.
 */
package imaging;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils
{
    public static ByteBuffer2 readAll(InputStream in) throws Exception
    {
        ByteBuffer2 buffer = new ByteBuffer2();
        copyToSink(in, buffer);
        // Rewinds so the caller reads the copied data from its start.
        buffer.setPosition(0L);
        return buffer;
    }

    public static void copyToSink(InputStream in, ByteSink sink) throws Exception
    {
        byte[] bytes = new byte[4096];

        while(true) {
            int count = in.read(bytes, 0, bytes.length);
            // Stops at end of stream (-1) or when a read yields no bytes.
            if (count <= 0) break;
            sink.write(bytes, 0, count);
        }
        sink.flush();
    }

    public static void copyFromSource(ByteSink sink, OutputStream out) throws Exception
    {
        byte[] buffer = new byte[8192];

        while(true) {
            int count = sink.read(buffer, 0, buffer.length);
            // The sink reports the end of its data with a count of 0 or less.
            if (count <= 0) break;
            out.write(buffer, 0, count);
        }
        out.flush();
    }

    public static void rewindAndCopy(ByteSink sink, OutputStream out) throws Exception
    {
        // Without rewinding, only the bytes after the sink's current position would be copied.
        sink.setPosition(0L);
        copyFromSource(sink, out);
    }

    public static void copyStream(InputStream in, OutputStream out) throws Exception
    {
        byte[] buffer = new byte[8192];

        while(true) {
            int count = in.read(buffer, 0, buffer.length);
            if (count <= 0) break;
            out.write(buffer, 0, count);
        }
        out.flush();
    }
}
