/*
 * Feeds a parser from a Reader through one char buffer borrowed from the shared ParserContext.
 * readChunk replaces the buffer contents with a single read, while fillBuffer keeps the unconsumed
 * tail and reads until a minimum is met. Both report end of input with -1 or false and treat a
 * zero-length read as an error. After release, reads report end of input.
 */
package imaging;

import java.io.IOException;
import java.io.Reader;

import javax.xml.stream.XMLStreamException;

/**
 * XML text source reading input from a java.io.Reader.
 *
 */
public class StreamReaderSource extends StreamSourceBase
{
    // Shared context object.
    final ParserContext context;
    // Reader to pull input from.
    protected Reader reader;
    // Flag whether to close the Reader on release.
    final boolean closeReaderOnRelease;
    // Location values copied into the parse state by saveLocation.
    int line = 0;
    int column = 1;
    int charOffset = 0;

    public StreamReaderSource(
        ParserContext context,
        SourceLocation location,
        String systemId,
        String baseId,
        ParserOptions options,
        Reader reader,
        boolean closeReaderOnRelease)
    {
        super(location, systemId, baseId, options);
        this.context = context;
        this.reader = reader;
        this.closeReaderOnRelease = closeReaderOnRelease;
        // The buffer comes from the context here and goes back only through releaseResources.
        this.buffer = context.allocCharBuffer(context.getCharBufferSize());
    }

    public void setLocation(int line, int column, int charOffset)
    {
        this.line = line;
        this.column = column;
        this.charOffset = charOffset;
    }

    @Override
    protected void saveLocation(ParseState2 state)
    {
        state.inputProcessed = line;
        state.inputRow = column;
        state.rowStartOffset = charOffset;
    }

    @Override
    public boolean isLazy()
    {
        return false;
    }

    /**
     * Reads a single chunk, and uses this chunk as the buffer.
     */
    @Override
    public int readChunk(ParseState2 state) throws IOException, XMLStreamException
    {
        // A released source has no buffer and reports end of input.
        if (buffer == null)
            return -1;
        int n = reader.read(buffer, 0, buffer.length);
        // A negative count is end of input; zero counts as an error, since the whole buffer was
        // asked for. Either way the state is emptied first.
        if (n < 1) {
            bufferLength = 0;
            state.inputPtr = state.inputEnd = 0;
            if (n == 0)
                throw new XMLStreamException
                    ("Reader (of type "+reader.getClass().getName()+") "+
                     "returned 0 characters, even when asked to read up to "+
                     buffer.length, getLocation());
            return -1;
        }
        state.inputBuffer = buffer;
        state.inputPtr = 0;
        state.inputEnd = bufferLength = n;
        return n;
    }

    /**
     * Moves forward to get at least minimum characters into the
     * current buffer.
     */
    @Override
    public boolean fillBuffer(ParseState2 state, int minimum) throws IOException, XMLStreamException
    {
        if (buffer == null)
            return false;
        // Chars before inputPtr are consumed: they are added to inputProcessed and taken from
        // rowStartOffset so positions stay relative to the new buffer start. With ptr 100,
        // bufferLength 120 and minimum 50, 20 chars move to the front and at least 30 more are
        // read.
        int fill = state.inputPtr;
        int have = bufferLength - fill;
        int needed = minimum;
        state.inputProcessed += fill;
        state.rowStartOffset -= fill;
        if (have > 0) {
            System.arraycopy(buffer, fill, buffer, 0, have);
            needed -= have;
        }
        state.inputBuffer = buffer;
        state.inputPtr = 0;
        bufferLength = have;
        while (needed > 0) {
            fill = buffer.length - have;
            int n = reader.read(buffer, have, fill);
            if (n < 1) {
                if (n == 0)
                    throw new XMLStreamException
                        ("Reader (of type "+reader.getClass().getName()+") "+
                         "returned 0 characters, even when asked to read up to "+
                         fill, getLocation());
                // What was gathered stays readable, but false reports that the minimum was not
                // reached.
                state.inputEnd = bufferLength = have;
                return false;
            }
            have += n;
            needed -= n;
        }
        state.inputEnd = bufferLength = have;
        return true;
    }

    /**
     * Releases in-memory resources held by this input.
     */
    @Override
    public void releaseBuffer() throws IOException
    {
        // Only the first release acts; closeReaderOnRelease decides whether the reader closes too.
        if (buffer != null) {
            releaseResources(closeReaderOnRelease);
        }
    }

    /**
     * Releases all resources, including the reader.
     */
    @Override
    public void close() throws IOException
    {
        // Still closes the reader if an earlier releaseBuffer left it open.
        if (reader != null) {
            releaseResources(true);
        }
    }

    /**
     * Returns in-memory resources to the shared context object.
     */
    private void releaseResources(boolean closeReader)
        throws IOException
    {
        char[] b = buffer;
        if (b != null) {
            // The field is cleared first, so a second release cannot return the buffer twice.
            buffer = null;
            context.releaseCharBuffer(b);
        }
        if (reader != null) {
            if (reader instanceof ReusableReader)
                ((ReusableReader)reader).freeBuffers();
            if (closeReader) {
                Reader r = reader;
                // Nulled before close, so a later release or close skips it even if close throws.
                reader = null;
                r.close();
            }
        }
    }
}
