package imaging;

/**
 * Abstract character reader. Subclasses supply single-character read and peek, plus close through
 * doClose. The bulk read, readAll and readLine are built on read(), which returns -1 at the end of
 * input.
 */
public abstract class TextReader
{
	public void close() throws Exception
	{
		doClose(true);
	}
	
	protected abstract void doClose(boolean disposing) throws Exception;
	
	public abstract int peek() throws Exception;
	
	public abstract int read() throws Exception;
	
	/**
	 * Fills buff from index with up to count characters, stopping early at the end of input, and
	 * returns how many were stored. A return of 0 means the first read already hit the end.
	 */
	public int read(char[] buff, int index, int count) throws Exception
	{
		if (buff == null)
			throw new NullPointerException("buffer");
		if (index < 0)
			throw new IndexOutOfBoundsException("index");
		if (count < 0)
			throw new IndexOutOfBoundsException("count");
		if (buff.length - index < count)
			throw new IllegalArgumentException("index and count don't match buffer length");
		
		int numRead = 0;
		int nextChar;
		do
		{
			nextChar = read();
			if (nextChar != -1)
				buff[index + numRead++] = (char)nextChar;
			else
				break;
		} while (numRead < count);
		return numRead;
	}
	
	public String readAll() throws Exception
	{
		char[] buff = new char[4096];
		StringBuilder sb = new StringBuilder(buff.length);
		int count;
		// Stops only when a bulk read returns 0; because each call asks for a full 4096-character
		// buffer, that happens only at the end of input.
		while ((count = read(buff, 0, buff.length)) != 0)
			sb.append(buff, 0, count);
		return sb.toString();
	}
	
	/**
	 * Returns the characters before a '\r', '\n' or "\r\n" terminator, without the terminator. It
	 * returns null only when the input ends before any character is read, so a last line with no
	 * terminator is still returned.
	 */
	public String readLine() throws Exception
	{
		StringBuilder sb = new StringBuilder();
		int nextChar;
		for ( ; ; )
		{
			nextChar = read();
			if (nextChar == -1)
			{
				if (sb.length() > 0)
					return sb.toString();
				return null;
			}
			if (nextChar == '\r' || nextChar == '\n')
				break;
			sb.append((char)nextChar);
		}
		
		// if there was line breaker '\r' and next char is '\n' read that as well
		if (nextChar == '\r' && peek() == '\n')
			read();
		
		return sb.toString();
	}
}
