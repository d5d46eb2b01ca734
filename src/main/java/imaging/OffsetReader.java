/*
 * Wraps a CodeReader for reading table data and remembers the stream position at construction.
 * seekRelative moves to offsets measured from that start, and readSubtable passes this reader to
 * IndexTable.read.
 */
package imaging;

class OffsetReader
{
	private CodeReader input;
	private long startOffset;

	public OffsetReader(CodeReader input)
		throws Exception
	{
		this.input = input;
		this.startOffset = input.getInput().position();
	}

	public byte[] readBytes(int count)
		throws Exception
	{
		return this.input.readBytes(count);
	}

	public short readShort()
		throws Exception
	{
		return this.input.readShort();
	}

	public int readInt()
		throws Exception
	{
		return this.input.readIntLittleEndian();
	}

	public int readOffset()
		throws Exception
	{
		return this.input.readIntLittleEndian();
	}

	public short readUShort()
		throws Exception
	{
		return this.input.readShort();
	}

	public int[] readOffsets(short offsetSize, int count)
		throws Exception
	{
		// The width of each entry is chosen by offsetSize from 1 to 4, and any other size throws.
		// A count of zero returns an empty array without checking the size.
		int[] offsets = new int[count];
		for(int i = 0; i < count; i++)
			switch (offsetSize)
			{
				case 4:
					offsets[i] = (int) (this.input.readLong() & 0xFFFFFFFFL);
					break;
				case 3:
					offsets[i] = this.input.readMedium();
					break;
				case 2:
					offsets[i] = this.input.readIntLittleEndian() & 0xFFFF;
					break;
				case 1:
					offsets[i] = this.input.readShort();
					break;
				default:
					throw new IllegalStateException("Unexpected offset size.");
			}
		return offsets;
	}

	public IndexTable readSubtable()
		throws Exception
	{
		return IndexTable.read(this);
	}

	public void seekRelative(int offset)
		throws Exception
	{
		this.input.getInput().setPosition(this.startOffset + offset);
	}

	public ByteSink getStream()
		throws Exception
	{
		return this.input.getInput();
	}
}
