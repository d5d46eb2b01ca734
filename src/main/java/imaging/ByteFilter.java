/*
 * One-shot byte transform template: transform rejects null, calls reset, passes the whole array to
 * processBlock as one block, then returns what finish produces.
 */
package imaging;

public abstract class ByteFilter
{
    public byte[] transform(byte[] bytes)
    {
        if (bytes == null)
            throw new IllegalArgumentException("input");
        reset();
        processBlock(bytes, 0, bytes.length);
        return finish();
    }

    protected abstract void processBlock(byte[] bytes, int offset, int length);

    protected abstract byte[] finish();

    public abstract void reset();
}
