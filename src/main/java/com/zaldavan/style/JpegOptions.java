/*
 * Holds quality, marker size and palette in one ConfigBase under slots 0, 1 and 2, and casts each
 * stored object back to its type when it is read.
 */
package com.zaldavan.style;

public class JpegOptions implements Cloneable {

	private ConfigBase properties = new ConfigBase();

	public int getQuality() {
		return (Integer) properties.getValue(0);
	}

	public void setQuality(int value) {
		properties.setValue(0, Integer.valueOf(value));
	}

	public int getMarkerSize() {
		return (Integer) properties.getValue(1);
	}

	public void setMarkerSize(int value) {
		// Only sizes from 2 to 72 inclusive are stored.
		if (value < 2 || value > 72) {
			throw new IllegalArgumentException("Marker size has to be in range from 2 to 72.");
		}

		properties.setValue(1, Integer.valueOf(value));
	}

	ShapeStyle getPalette() {
		return (ShapeStyle) properties.getValue(2);

	}

	ConfigBase getProperties() {
		return properties;
	}

	/**
	 * Since the class implements Cloneable, clone does not throw here. The copy is shallow, so it
	 * shares this object's ConfigBase.
	 */
	protected Object duplicate() {
		try {
			return clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}

}
