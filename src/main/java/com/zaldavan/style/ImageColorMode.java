package com.zaldavan.style;

/**
 * This class holds constants specifying the
 * way to handle the color information of an image.
 */
public final class ImageColorMode {
	
	/**
	 * No color mode conversion.
	 */
	public static final int NONE = 0;
	/**
	 * Grayscale color mode.
	 */
	public static final int GRAYSCALE = 1;
	/**
	 * Black-and-white color mode.
	 * @see ImageBinarizationMethod
	 */
	public static final int BLACK_AND_WHITE = 2;
	
	/**
	 * This constant has no name in toName, and fromName and values do not include it.
	 */
	public static final int VALUE_THREE = 3;
	
	private ImageColorMode() {
		
	}
	
	/**
	 * Unknown values return a message string, not an exception; fromName throws instead.
	 */
	public static String toName(int method) {
		switch(method) {
			case NONE:
			    return "NONE";
			case GRAYSCALE:
				return "GRAYSCALE";
			case BLACK_AND_WHITE:
				return "BLACK_AND_WHITE";
			default:
				return "Unknown ImageColorMode value.";
		}
	}
	
	/**
	 * Names match exactly and are case sensitive; null throws.
	 */
	public static int fromName(String name) {
		if ("NONE".equals(name)) {
			return NONE;
		} else if ("GRAYSCALE".equals(name)) {
			return GRAYSCALE;
		} else if ("BLACK_AND_WHITE".equals(name)){
			return BLACK_AND_WHITE;
		} else {
			throw new IllegalArgumentException("Unknown ImageColorMode name.");
		}
	}
	
	/**
	 * Returns a new array on each call, so callers may change it freely.
	 */
	public static int[] values() {
		return new int[] {
				NONE,
				GRAYSCALE,
				BLACK_AND_WHITE
		};
	}
}
