/*
 * Extends the info header with four channel masks, a colour space, 36 endpoint bytes and three
 * gamma values, written after the base fields. That adds 16+4+36+12 = 68 bytes to the base 40,
 * giving 108.
 */
package imaging;

class BitmapV4Header extends BitmapInfoHeader {

	public void writeRecord(BinaryWriter writer) throws Exception {
		super.writeRecord(writer);
		writer.writeInt((int) (redMask & 0xffffffff));
		writer.writeInt((int) (greenMask & 0xffffffff));
		writer.writeInt((int) (blueMask & 0xffffffff));
		writer.writeInt((int) (alphaMask & 0xffffffff));
		writer.writeInt(getColorSpace());
		// The endpoint bytes and the gamma values have no setter, so they are written as zeros.
		writer.write(endpoints);
		writer.writeInt(gammaRed);
		writer.writeInt(gammaGreen);
		writer.writeInt(gammaBlue);
	}

	public int recordSize() {
		return 108;
	}

	public void setRedMask(long redMask) {
		this.redMask = redMask;
	}

	public void setGreenMask(long greenMask) {
		this.greenMask = greenMask;
	}

	public void setBlueMask(long blueMask) {
		this.blueMask = blueMask;
	}

	public void setAlphaMask(long alphaMask) {
		this.alphaMask = alphaMask;
	}

	public int getColorSpace() {
		return colorSpace;
	}

	public void setColorSpaceType(int colorSpace) {
		this.colorSpace = colorSpace;
	}

	private long redMask;
	private long greenMask;
	private long blueMask;
	private long alphaMask;
	private int colorSpace;
	private byte endpoints[] = new byte[36];
	private int gammaRed;
	private int gammaGreen;
	private int gammaBlue;
}
