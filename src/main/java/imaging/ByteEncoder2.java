/*
 * Turns a subclass's writeTo output into bytes: writeTo fills a fresh in-memory buffer through a
 * CodeWriter, and that buffer is then copied to an array.
 */
package imaging;

abstract class ByteEncoder2
{
	abstract void writeTo(CodeWriter output) throws Exception;

	ByteBuffer2 encodeToBuffer() throws Exception
	{
		ByteBuffer2 buffer = new ByteBuffer2();
		this.writeTo(new CodeWriter(buffer));
		return buffer;
	}

	byte[] encodeToBytes() throws Exception
	{
		ByteBuffer2 codeStream = this.encodeToBuffer();
		try
		{
			return codeStream.toArray();
		}
		finally
		{
			if (codeStream != null)
			{
				codeStream.close();
			}
		}
	}
}
