package imaging;

/**
 * Binary content held whole, as a BinarySource reads it.
 */
public interface BinaryData
{
	/** The bytes, as a copy the caller may change. */
	byte[] toByteArray();
}
