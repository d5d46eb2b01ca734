package imaging;

/**
 * Binary content backed by a byte array.
 */
class ArrayBinaryData implements BinaryData
{
	private final byte[] bytes;

	ArrayBinaryData(byte[] bytes)
	{
		this.bytes = bytes;
	}

	@Override
	public byte[] toByteArray()
	{
		// Each call returns a fresh copy, so changing the result leaves the held array as it was.
		return bytes.clone();
	}
}
