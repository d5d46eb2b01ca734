package imaging;

/**
 * Contract for providers
 * that decode contents of the stream.
 */
public interface StreamFilter2 {
	
	/**
	 * Transforms the specified value.
	 * @param key Value to transform.
	 */
	ArgbColor apply(ArgbColor key);
	
	/**
	 * Decodes the given raw bytes.
	 */
	byte[] decode(byte[] data) throws Exception;
}
