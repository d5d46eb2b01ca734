package imaging;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;

/**
 * Base of the XML text sources: the identifiers of the input, the location it was entered from,
 * and the character buffer that a parse state reads straight from (buffer holds bufferLength
 * valid characters).
 */
public abstract class StreamSourceBase
{
    // Location of the input that this one was entered from, or null for the document itself.
    protected final SourceLocation parentLocation;
    protected final String systemId;
    protected final String baseId;
    protected final ParserOptions options;
    /**
     * The field is not final, so a subclass may swap in another array. Only the first bufferLength
     * characters are valid.
     */
    protected char[] buffer;
    protected int bufferLength;

    protected StreamSourceBase(SourceLocation location, String systemId, String baseId, ParserOptions options)
    {
        // Null when this source is the document itself; otherwise error locations chain back
        // through it.
        this.parentLocation = location;
        this.systemId = systemId;
        this.baseId = baseId;
        this.options = options;
    }

    /**
     * Copies the location of the source's first character into the parse state.
     */
    protected abstract void saveLocation(ParseState2 state);

    /**
     * True when the source reads its input only on demand.
     */
    public abstract boolean isLazy();

    /**
     * Reads the next chunk into the buffer and points the state at it; -1 at end of input.
     */
    public abstract int readChunk(ParseState2 state) throws IOException, XMLStreamException;

    /**
     * Keeps the unread characters and reads until at least minimum are buffered; false when the
     * input ended first.
     */
    public abstract boolean fillBuffer(ParseState2 state, int minimum) throws IOException, XMLStreamException;

    public abstract void releaseBuffer() throws IOException;

    public abstract void close() throws IOException;

    /**
     * The location of this input, for errors: its identifiers and the location it was entered
     * from; the position within it is not known at this level (-1).
     */
    protected SourceLocation getLocation()
    {
        // The base id fills the public-id slot and the system id the system-id slot. The -1 values
        // mark an unknown offset, line and column.
        return new SourceLocation(parentLocation, baseId, systemId, -1L, -1, -1);
    }
}
