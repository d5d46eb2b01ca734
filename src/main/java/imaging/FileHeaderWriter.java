/*
 * Writes the fixed file header. The signature starts with C when compression is requested and F
 * otherwise, followed by version 11 and a zero size. The frame is 20000 by 12000 twips, which is
 * 1000 by 600 pixels at 20 twips each. Then come the frame-rate bytes 0 and 24 and a count of one
 * frame.
 */
package imaging;

class FileHeaderWriter extends FontSourceHolder
{

	public FileHeaderWriter(SwfDocument source)
	{
		super(source);
	}

	public void writeHeader(boolean compression) throws Exception
	{
		getSourceData().writeByte(compression ? 'C' : 'F');
		getSourceData().writeByte('W');
		getSourceData().writeByte('S');

		getSourceData().writeByte(11); //swf version
		getSourceData().writeInt(0); //file size
		//frame size in twips
		getSourceData().writeQuadruple(0, 20000, 0, 12000);

		//framerate
		getSourceData().writeByte(0);
		getSourceData().writeByte(24);

		getSourceData().writeShort(1); //frame count
	}

}
