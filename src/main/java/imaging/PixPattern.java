/*
 * Holds a pattern read by PictReader.readPattern. Type 2 carries only a color, and other types
 * carry a pixmap, color table and pixel data, with the setters throwing IllegalArgumentException
 * on the wrong kind.
 */
package imaging;

class PixPattern {

	private int type;
	private byte[] bitmap;
	/**
	 * Stays TRANSPARENT unless a type 2 pattern sets a color.
	 */
	private ArgbColor color = ArgbColor.TRANSPARENT;
	private PixMap pixMap;
	private ColorMap colorTable;
	private PixelDecoder pixData;
	
	PixPattern(int type) {
		this.type = type;
	}
	
	boolean isDesired() {
		// Type 2 is the only type that counts as desired.
		return this.type == 2;
	}
	
	void setBitmap(byte[] bitmap) {
		this.bitmap = bitmap;
	}
	
	void setColor(ArgbColor color) {
		if (!isDesired()) {
			throw new IllegalArgumentException("Non desired pattern cannot have color.");
		} else {
			this.color = color;
		}
	}

	PixMap getPixMap() {
		return pixMap;
	}

	void setPixMap(PixMap pixMap) {
		if (isDesired()) {
			throw new IllegalArgumentException("Desired pattern cannot have PixMap.");
		} else {
			this.pixMap = pixMap;
		}
	}

	ColorMap getColorTable() {
		return colorTable;
	}
	
	void setColorTable(ColorMap colorTable) {
		if (isDesired()) {
			throw new IllegalArgumentException("Desired pattern cannot have ColorTable.");
		} else {
			this.colorTable = colorTable;
		}
	}

	void setPixData(PixelDecoder pixData) {
		if (isDesired()) {
			throw new IllegalArgumentException("Desired pattern cannot have PixData.");
		} else {
			this.pixData = pixData;
		}
	}

}
