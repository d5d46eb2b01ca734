/*
 * Writes table data and offset arrays to a CodeWriter, choosing the encoding of each offset by its
 * declared size.
 */
package imaging;

class OffsetWriter
{
	private CodeWriter output;

	public OffsetWriter(CodeWriter output)
	{
		this.output = output;
	}

	public void writeBytes(byte[] bytes)
		throws Exception
	{
		this.output.writeAllBytes(bytes);
	}

	public void writeUShort(int value)
		throws Exception
	{
		this.output.writeIntLittleEndian(value & 0xFFFF);
	}

	public void writeSmallOffset(short offset)
		throws Exception
	{
		// Only sizes 0 to 4 fit; the value is written as one byte.
		if (offset < 0 || offset > 4)
			throw new IllegalStateException("Invalid offset.");
		this.output.writeByte((byte) offset);
	}

	public void writeOffsets(int[] offsets, short offsetSize)
		throws Exception
	{
		// The size is checked per element, so an empty array never throws, even for a bad size.
		for(int offset : offsets)
			switch (offsetSize)
			{
				case 4:
					this.output.writeLong(offset);
					break;
				case 3:
					this.output.writeMedium(offset);
					break;
				case 2:
					this.output.writeIntLittleEndian(offset);
					break;
				case 1:
					this.output.writeByte((byte) offset);
					break;
				default:
					throw new IllegalStateException("Unexpected offset size.");
			}
	}
}
