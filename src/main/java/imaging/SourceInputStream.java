/*
 * Adapts a ByteSink's reading side to InputStream, forwarding reads, skip, available and close;
 * every exception becomes an IOException with the original message.
 */
package imaging;

import java.io.IOException;
import java.io.InputStream;

public class SourceInputStream extends InputStream
{
    ByteSink source;

    public SourceInputStream(ByteSink source)
    {
        this.source = source;
    }

    @Override
    public int read() throws IOException
    {
        try {
            return source.read();
        }
        catch(Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public int read(byte b[], int start, int len) throws IOException
    {
        try {
            // A zero-length request returns 0 before touching the source, because a 0 from the
            // source is treated as end of stream below.
            if (len == 0) return 0;
            int count = source.read(b, start, len);
            return count == 0 ? -1 : count;
        }
        catch(Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public long skip(long count) throws IOException
    {
        try {
            long offset = source.position();
            // Returns how far the position really moved: the new position returned by seek minus
            // the old one.
            return source.seek(count, 1) - offset;
        }
        catch(Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public int available() throws IOException
    {
        try {
            // Remaining bytes from position to length, cast to int.
            return (int)(source.length() - source.position());
        }
        catch(Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public void close() throws IOException
    {
        try {
            source.close();
        }
        catch(Exception e) {
            throw new IOException(e.getMessage());
        }
    }
}
