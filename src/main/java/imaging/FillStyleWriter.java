/*
 * Writes the fill data of a RectangleShape: two 2-bit fields, a 4-bit stop count, then one ratio
 * byte and an RGB colour per stop.
 */
package imaging;

class FillStyleWriter extends FontSourceHolder
{

	public FillStyleWriter(SwfDocument source)
	{
		super(source);
	}

	public void writeFill(RectangleShape fill) throws Exception
	{
		getSourceData().writeUnsignedBits(2, 2, false);
		getSourceData().writeUnsignedBits(0, 2, false);
		// With no stops, a two-stop ramp is written from the end style at ratio 0 to the start
		// style at ratio 255.
		if (fill.getStops() == null)
		{
			getSourceData().writeUnsignedBits(2, 4, false);
			writeColor(fill.getEndStyle(), (byte)0);
			writeColor(fill.getStartStyle(), (byte)0xFF);
		}
		else
		{
			// The stop count occupies 4 bits, so it ranges from 0 to 15. Each position in 0..1 is
			// scaled to a byte, so 0.5 gives (int)127.5 = 127.
			getSourceData().writeUnsignedBits(fill.getStops().length, 4, false);
			for (int i = 0; i < fill.getStops().length; i++)
				writeColor(fill.getStops()[i].getColor(), (byte)(int)(fill.getStops()[i].getPosition()*255));
		}
	}

	/**
	 * The byte argument is written ahead of the colour and carries the stop ratio.
	 */
	private void writeColor(ArgbColor color, byte alpha) throws Exception
	{
		getSourceData().writeByte(alpha & 0xFF);
		getSourceData().writeRgbColor(color);
	}

}
