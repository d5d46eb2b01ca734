/*
 * An item source over a byte array. It is ready only when the array is non-null, its count is the
 * array length (0 when not ready), and openStream wraps the array in a ByteBuffer2.
 */
package imaging;

public class ByteArrayStreamSource extends ItemSource
{
	private byte[] data;
	public byte[] getData()
	{
		return this.data;
	}
	
	public ByteArrayStreamSource(byte[] data)
	{		
        this.data = data;
	}
		
	@Override
	public ByteSink openStream() throws Exception
	{
		return (ByteSink)(new ByteBuffer2(this.getData()));
	}
    
	@Override
	public int count()
	{
		if (!this.isReady()) return 0;
		return this.getData().length;
	}
	
	@Override
	public boolean isReady()
	{
		return (this.getData() != null);
	}
}
