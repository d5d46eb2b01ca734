/*
 * Writes a single length-framed block coded 69 holding exactly 32 flag bits. It writes five
 * one-bit values 0, 0, 0, 1, 1, then two zero bits, one set bit and 24 zero bits, so 5 + 2 + 1 +
 * 24 = 32.
 */
package imaging;

class FileAttributesWriter extends FontSourceHolder
{

	public FileAttributesWriter(SwfDocument source)
	{
		super(source);
	}

	public void writeAttributes() throws Exception
	{
		TagLengthWriter lengthWriter = new TagLengthWriter(getSource());
		lengthWriter.beginBlock();

		//attribute flags
		getSourceData().writeUnsignedBits(0, 1, false);
		getSourceData().writeUnsignedBits(0, 1, false);
		getSourceData().writeUnsignedBits(0, 1, false);
		getSourceData().writeUnsignedBits(1, 1, false);
		getSourceData().writeUnsignedBits(1, 1, false);

		getSourceData().writeUnsignedBits(0, 2, false);

		getSourceData().writeUnsignedBits(1, 1, false);

		getSourceData().writeUnsignedBits(0, 8 * 3, false);
		lengthWriter.endBlock(69);
	}

}
