package com.zaldavan.style;

/**
 * JPEG options kept in a keyed property bag: 0 quality, 1 marker size, 2 palette.
 */
public class JpegOptions implements Cloneable {

	private Symbols properties = new Symbols();

	public int getQuality() {
		return (Integer) properties.get(0);
	}

	public void setQuality(int value) {
		properties.set(0, Integer.valueOf(value));
	}

	public int getMarkerSize() {
		return (Integer) properties.get(1);
	}

	public void setMarkerSize(int value) {
		// Marker size must be from 2 to 72 inclusive.
		if (value < 2 || value > 72) {
			throw new IllegalArgumentException("Marker size has to be in range from 2 to 72.");
		}

		properties.set(1, Integer.valueOf(value));
	}

	ShapeStyle getPalette() {
		return (ShapeStyle) properties.get(2);

	}

	Symbols getProperties() {
		return properties;
	}

	/**
	 * Shallow clone; the property bag is shared with the copy.
	 */
	protected Object duplicate() {
		try {
			return clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}

}
