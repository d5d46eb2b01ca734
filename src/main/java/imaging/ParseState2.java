package imaging;

/**
 * The input position of an XML parse: the buffer being read (inputPtr up to inputEnd), the number
 * of characters consumed before the buffer start, the current row and the buffer offset at which
 * that row started.
 */
public class ParseState2
{
    public char[] inputBuffer;
    public int inputPtr;
    public int inputEnd;
    public long inputProcessed;
    /**
     * Rows count from 1.
     */
    public int inputRow = 1;
    public int rowStartOffset;
}
