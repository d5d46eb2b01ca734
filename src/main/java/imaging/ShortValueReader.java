/*
 * Reads signed values in unary: the count of 1 bits before a 0, then, only for a non-zero count, a
 * sign bit where 1 means negative. The bits 1,1,0,1 give -2.
 */
package imaging;

class ShortValueReader
{
	private BitReader reader;
	
	public ShortValueReader(ByteBuffer2 stream) throws Exception
	{
		this.reader = new BitReader(stream, false);
	}

	public short readShort() throws Exception
	{
		short ret = 0;
		while (this.reader.readBit() == true)
		{
		    ret++;
		}
		
		if ((ret > 0) && this.reader.readBit() == true)
		{
			ret *= (short) -1;
		}
		
		return ret;
	}
}
