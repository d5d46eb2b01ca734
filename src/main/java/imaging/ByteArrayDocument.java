/*
 * A document over one byte array. The size goes to the base collection, and each getEntries call
 * builds a fresh one-element list holding a ByteArrayStreamSource for that array.
 */
package imaging;

import java.util.ArrayList;

public class ByteArrayDocument extends IndexedCollection
{
	private byte[] data;
    
	public ByteArrayDocument(byte[] data, int size)
	{
		super(size);
		this.data = data;
	}
	
	public byte[] getData()
	{
		return this.data;
	}
	
	@Override
	ArrayList getEntries()
	{
		ArrayList al = new ArrayList(1);
		ByteArrayStreamSource source = new ByteArrayStreamSource(this.data);
		ListUtils.addAndGetIndex(al, source);
		return al;
	}
}
