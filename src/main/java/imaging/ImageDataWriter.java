/*
 * Writes one length-framed block coded 21 containing the image id followed by the image bytes
 * exactly as passed in.
 */
package imaging;

class ImageDataWriter extends FontSourceHolder
{

	public ImageDataWriter(SwfDocument source)
	{
		super(source);
	}

	public void writeImage(byte[] data, short id) throws Exception
	{
		TagLengthWriter lengthWriter = new TagLengthWriter(getSource());
		lengthWriter.beginBlock();
		getSourceData().writeShort(id);
		getSourceData().writeBytes(data);
		lengthWriter.endBlock(21);
	}

}
