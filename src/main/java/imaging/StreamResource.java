/*
 * Exposes a ByteSink as a binary source: each openStream call wraps it in a new stream, and the
 * byte forms read that stream fully into an array.
 */
package imaging;

import java.io.IOException;
import java.io.InputStream;

public class StreamResource implements BinarySource
{
	private ByteSink source;

	StreamResource(ByteSink source)
	{
		this.source = source;
	}

	@Override
	public InputStream openStream()
	{
		return new SourceInputStream(source);
	}

	@Override
	public BinaryData readAllBytes() throws IOException
	{
		return new ArrayBinaryData(org.apache.commons.io.IOUtils.toByteArray(this.openStream()));
	}

	@Override
	public BinaryData getBytes()
	{
		try
		{
			return this.readAllBytes();
		}
		catch (IOException e)
		{
			// The exception is wrapped so that getBytes declares no checked exception.
			throw new CodecException(
					"IOException converting stream to byte array: " + e.getMessage(), e);
		}
	}
}
