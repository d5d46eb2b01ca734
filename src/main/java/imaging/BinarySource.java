package imaging;

import java.io.IOException;
import java.io.InputStream;

/**
 * Binary content that can be opened as a stream or read whole.
 */
public interface BinarySource
{
	InputStream openStream();

	/**
	 * Reads the content whole; read failures surface as IOException, unlike getBytes.
	 */
	BinaryData readAllBytes() throws IOException;

	/** Like readAllBytes, with read failures as unchecked exceptions. */
	BinaryData getBytes();
}
