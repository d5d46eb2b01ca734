/*
 * Adapts a ByteSink to OutputStream by forwarding writes, flush and close to it.
 */
package imaging;

import java.io.IOException;
import java.io.OutputStream;

public class SinkOutputStream extends OutputStream
{
    ByteSink sink;

    public SinkOutputStream(ByteSink sink)
    {
        this.sink = sink;
    }

    @Override
    public void write(int b) throws IOException
    {
        // Any exception from the sink is rethrown as an IOException carrying only its message, so
        // the original cause is not kept.
        try {
            // The int is cast to byte, so only its low eight bits are written.
            sink.writeByte((byte)b);
        }
        catch(Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public void write(byte b[], int offset, int len) throws IOException
    {
        try {
            sink.write(b, offset, len);
        }
        catch(Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public void close() throws IOException
    {
        try {
            sink.close();
        }
        catch(Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public void flush() throws IOException
    {
        try {
            sink.flush();
        }
        catch(Exception e) {
            throw new IOException(e.getMessage());
        }
    }
}
