package imaging;

import java.io.InputStream;

/**
 * A sequence of bytes with a position, read and written in blocks. seek's origin is 0 for the start,
 * 1 for the current position and 2 for the end.
 */
public abstract class ByteSink implements AutoCloseable {
    public abstract boolean canRead();

    public abstract boolean canWrite();

    /** Reads up to length bytes into buffer at offset; returns how many were read, 0 at the end. */
    public abstract int read(byte[] buffer, int offset, int length) throws Exception;

    public abstract void write(byte[] buffer, int offset, int length) throws Exception;

    public abstract long seek(long offset, int origin) throws Exception;

    public abstract void setLength(long length) throws Exception;

    public abstract long position() throws Exception;

    public abstract void setPosition(long value) throws Exception;

    public abstract long length() throws Exception;

    /** Passes on whatever is buffered. */
    public abstract void flush() throws Exception;

    /** Flushes, then lets go of what the stream holds. */
    public abstract void close() throws Exception;

    /** Moves to offset from the start of the stream. */
    public long seek(long offset) throws Exception {
        // Origin 0 measures the offset from the start.
        return seek(offset, 0);
    }

    /** Moves to an absolute offset, as a file table's stored offsets give it. */
    public void seekTo(int offset) throws Exception {
        // The int offset is widened, so offsets past 2 GB cannot be given here.
        setPosition(offset);
    }

    public long getPosition() throws Exception {
        return position();
    }

    public long getLength() throws Exception {
        return length();
    }

    /** The next byte as 0 to 255, or -1 at the end. */
    public int read() throws Exception {
        byte[] one = new byte[1];
        // The abstract read gives 0 at the end, so any count other than 1 means the end. The mask
        // keeps byte 0xFF from coming out as -1.
        return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
    }

    public void writeByte(byte value) throws Exception {
        write(new byte[] { value }, 0, 1);
    }

    /** A memory stream holding every byte that in has left, at position 0. */
    public static ByteSink fromStream(InputStream in) throws Exception {
        ByteBuffer2 result = new ByteBuffer2();
        byte[] chunk = new byte[8192];
        // InputStream.read waits for at least one byte on a non-empty buffer, so the loop ends
        // only at -1.
        for (int n; (n = in.read(chunk)) > 0;) {
            result.write(chunk, 0, n);
        }
        // Rewound so the caller reads from the first byte.
        result.setPosition(0);
        return result;
    }

    public static InputStream toInputStream(ByteSink source) {
        return new SourceInputStream(source);
    }
}
