package imaging;

/**
 * A source of bytes, such as a font file, that can be opened as a stream.
 */
public abstract class ItemSource
{
	/**
	 * Opens a new stream over the bytes; the caller closes it.
	 */
	public abstract ByteSink openStream() throws Exception;

	/**
	 * The length in bytes, 0 when the source is not ready.
	 */
	public abstract int count();

	/**
	 * While this is false, count reports 0.
	 */
	public abstract boolean isReady();
}
