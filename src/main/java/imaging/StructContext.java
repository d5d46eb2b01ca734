package imaging;

/**
 * Text writer over a stream: text is gathered in a buffer and encoded into the stream when the
 * buffer is full or on flush. Lines end with CRLF.
 */
public class StructContext {
	private final ByteSink stream;
	private final ByteCodec encoding;
	private final int bufferSize;
	private final StringBuilder buffer = new StringBuilder();

	/** Writes UTF-8. */
	public StructContext(ByteSink stream) {
		this(stream, ByteCodec.getUtf8());
	}

	public StructContext(ByteSink stream, ByteCodec encoding) {
		this(stream, encoding, 4096);
	}

	public StructContext(ByteSink stream, ByteCodec encoding, int bufferSize) {
		this.stream = stream;
		this.encoding = encoding;
		this.bufferSize = bufferSize;
	}

	/** The underlying stream, with all text written so far already in it. */
	public ByteSink getStream() throws Exception {
		flush();
		return stream;
	}

	public void write(char c) throws Exception {
		buffer.append(c);
		// The buffer may pass bufferSize by a whole string; the flush then writes all of it at
		// once.
		if (buffer.length() >= bufferSize)
			flush();
	}

	public void write(String text) throws Exception {
		if (text == null)
			return;
		buffer.append(text);
		if (buffer.length() >= bufferSize)
			flush();
	}

	public void write(char[] chars, int offset, int count) throws Exception {
		write(new String(chars, offset, count));
	}

	public void writeLine() throws Exception {
		write("\r\n");
	}

	public void writeLine(String text) throws Exception {
		write(text);
		writeLine();
	}

	public void writeLine(char[] chars, int offset, int count) throws Exception {
		write(chars, offset, count);
		writeLine();
	}

	public void writeFormat(String format, Object... args) throws Exception {
		write(StringUtils2.format(format, args));
	}

	public void flush() throws Exception {
		if (buffer.length() == 0)
			return;
		// The buffer is emptied before the stream write, so text from a failed write is not sent
		// again by a later flush.
		byte[] bytes = encoding.encode(buffer.toString());
		buffer.setLength(0);
		stream.write(bytes, 0, bytes.length);
	}

	/** Flushes the text and closes the stream. */
	public void close() throws Exception {
		// Flushes first; closing the stream before that would lose the buffered text.
		flush();
		stream.close();
	}
}
