package imaging;

/**
 * Abstract character writer in which every write path of this class ends in write(char), which
 * does nothing here and is what subclasses override. The array, string, formatted and line methods
 * all lead into it. Lines end with the shared lineSeparator, which is CR LF by default. nullWriter
 * discards everything written to it.
 */
public abstract class TextWriter
{
	public static final TextWriter nullWriter = new NullTextWriter();
	/**
	 * Static and not final, so changing it changes the line ending for every TextWriter.
	 */
	protected static char[] lineSeparator = new char[] { '\r', '\n' };
	
	protected TextWriter() { }
	
	/**
	 * Delegates to doClose(true); by default close and flush do nothing.
	 */
	public void close() throws Exception
	{
		doClose(true);
	}
	
	protected void doClose(boolean diposing) throws Exception { }
	
	public void flush() throws Exception { }
	
	public void write(char ch) throws Exception { }
	
	public void write(char[] buff) throws Exception
	{
		if (buff != null)
			write(buff, 0, buff.length);
	}
	
	/**
	 * Checks the range first, so a null buffer or a bad range throws before any character is
	 * written; then each character goes through write(char) in order.
	 */
	public void write(char[] buff, int index, int count) throws Exception
	{
		if (buff == null)
			throw new NullPointerException("buffer");
		if (index < 0)
			throw new IndexOutOfBoundsException("index");
		if (count < 0)
			throw new IndexOutOfBoundsException("count");
		if (buff.length - index < count)
			throw new IllegalArgumentException("(buffer.length - index) should be less than count");
		
		for (int i = 0; i < count; ++i)
			write(buff[index + i]);
	}
	
	/**
	 * A null string writes nothing.
	 */
	public void write(String s) throws Exception
	{
		if (s != null)
			write(s.toCharArray());
	}
	
	public void writeFormatted(String template, Object... args) throws Exception
	{
		write(StringUtils2.format(template, args));
	}
	
	public void writeFormatted(String template, Object arg) throws Exception
	{
		// Wraps the argument so it is passed as a single format argument, even when it is itself
		// an array.
		write(StringUtils2.format(template, new Object[] { arg }));
	}
	
	public void newLine() throws Exception
	{
		write(lineSeparator);
	}
	
	public void writeLine(char[] buff, int index, int count) throws Exception
	{
		write(buff, index, count);
		newLine();
	}
	
	/**
	 * Builds one buffer of the string followed by the separator and writes it in a single call; a
	 * null string writes only the separator. For "ab" with CR LF, the buffer is a, b, CR, LF.
	 */
	public void writeLine(String s) throws Exception
	{
		if (s == null)
		{
			newLine();
		}
		else
		{
			int sLen = s.length();
			int lLen = lineSeparator.length;
			char[] buff = new char[sLen + lLen];
			StringUtils2.getChars(s, 0, buff, 0, sLen);
			if (lLen == 2)
			{
				buff[sLen] = lineSeparator[0];
				buff[sLen + 1] = lineSeparator[1];
			}
			else if (lLen == 1)
			{
				buff[sLen] = lineSeparator[0];
			}
			else
			{
				System.arraycopy(lineSeparator, 0, buff, sLen * 2, lLen * 2);
			}
			write(buff, 0, buff.length);
		}
	}
	
	public void writeLineFormatted(String template, Object... args) throws Exception
	{
		writeLine(StringUtils2.format(template, args));
	}
	
	/**
	 * Overrides the methods that would reach write(char), so no output is produced; write(char[])
	 * and writeFormatted also end in these overrides.
	 */
	private static final class NullTextWriter extends TextWriter
	{
		NullTextWriter() { }

		@Override
		public void write(char[] buff, int index, int count) { }

		@Override
		public void write(String s) { }

		@Override
		public void newLine() { }

		@Override
		public void writeLine(String s) { }
	}
}
