package imaging;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;

/**
 * Provides an InputStream abstraction over an ImageInputStream.
 */
public class ImageInputStreamAdapter extends InputStream {
	ImageInputStream stream;

	/**
	 * Creates a ImageInputStreamAdapter given a stream.
	 * @param stream An stream representing the image data.
	 */
	public ImageInputStreamAdapter(ImageInputStream stream) {
		// The wrapped stream is not closed by this class. close() is inherited from InputStream
		// and never reaches it.
		this.stream = stream;
	}

	/**
	 * Reads a byte from the underlying stream.
	 */
	@Override
	public int read() throws IOException {
		// Both reads pass through ImageInputStream results unchanged, including -1 at end of
		// stream.
		return this.stream.read();
	}

	/**
	 * Reads bytes from the underlying stream into the buffer.
	 */
	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		return this.stream.read(buffer, offset, length);
	}
}
