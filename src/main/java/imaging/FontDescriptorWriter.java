/*
 * Writes a Pen as a line style. It writes a leading byte 1 and the width rounded to an int, then
 * 2-bit codes for the end cap and start cap, flag bits and a 2-bit join code. An optional extra
 * short follows, and the pen's brush is written last through ObjectWriter.writeShape.
 */
package imaging;

class FontDescriptorWriter extends FontSourceHolder
{

	public FontDescriptorWriter(SwfDocument source)
	{
		super(source);
	}

	public void writeText(Pen pen) throws Exception
	{
		getSourceData().writeByte(1);

		getSourceData().writeShort((short)MathUtil.roundToInt(pen.getWidth()));
		getSourceData().writeUnsignedBits(mapAlignment(pen.getEndCap()), 2, false);

		int align = mapEncoding(pen.getStartCap());
		getSourceData().writeUnsignedBits(align, 2, false);

		getSourceData().writeFlag(true, false);
		getSourceData().writeFlag(false, false);
		getSourceData().writeFlag(false, false);
		getSourceData().writeFlag(false, false);

		getSourceData().writeUnsignedBits(0, 5, false);
		getSourceData().writeFlag(false, false);
		getSourceData().writeUnsignedBits(mapAlignment(pen.getJoinStyle()), 2, false);

		// The extra short is written only when the start-cap code is 2. It holds the miter limit
		// times 256, so 4.0 becomes round(4 * 256) = 1024.
		if (align == 2)
			getSourceData().writeShort((short)MathUtil.roundToInt(pen.getMiterLimit() * 256));

		new ObjectWriter(getSource()).writeShape(pen.getBrush());
	}

	/**
	 * Used for both the end cap and the join. Inputs 1 and 17 give 2, inputs 2 and 18 give 0, and
	 * any other value gives 1.
	 */
	private static int mapAlignment(int alignment)
	{
		switch (alignment)
		{
			case 1:
			case 17:
				return 2;
			case 2:
			case 18:
				return 0;
			default:
				return 1;
		}
	}

	/**
	 * Inputs 0 and 3 give 2, input 2 gives 0, and every other value, including 1, gives 1.
	 */
	private static int mapEncoding(int alignment)
	{
		switch (alignment)
		{
			case 0:
			case 3:
				return 2;
			case 1:
				return 1;
			case 2:
				return 0;
			default:
				return 1;
		}
	}

}
