package imaging;

/**
 * What the input sources of one XML parse share: the size of their character buffers, and one
 * released buffer kept so that the next source can reuse it.
 */
public class ParserContext
{
    /**
     * Default buffer size in characters.
     */
    private int charBufferSize = 4000;
    private char[] recycledBuffer;

    public int getCharBufferSize()
    {
        return charBufferSize;
    }

    /** The kept buffer when it is large enough, else a new one. */
    public char[] allocCharBuffer(int minSize)
    {
        char[] buffer = recycledBuffer;
        if (buffer != null && buffer.length >= minSize) {
            // Cleared before it is handed out, so two sources never hold the same buffer.
            recycledBuffer = null;
            return buffer;
        }
        // A kept buffer that is too small stays kept for a later, smaller request.
        return new char[minSize];
    }

    /** Keeps the larger of the released and the kept buffer. */
    public void releaseCharBuffer(char[] buffer)
    {
        // A smaller released buffer is dropped, so the kept one can only grow.
        if (recycledBuffer == null || buffer.length > recycledBuffer.length)
            recycledBuffer = buffer;
    }
}
