package com.zaldavan.style;

/**
 * This class defines constants that determine the method for
 * converting a color image to black-and-white.
 */
public final class ImageBinarizationMethod {
	/**
	 * Binarization by a threshold value.
	 */
	public static final int THRESHOLD = 0;
	
	/**
	 * Binarization by Floyd-Steinberg dithering.
	 */
	public static final int FLOYD_STEINBERG_DITHERING = 1;
	
	/**
	 * This constant has no name in toName, and fromName and values do not include it.
	 */
	public static final int VALUE_TWO = 2;
	
	private ImageBinarizationMethod() {
		
	}
	
	/**
	 * Unknown values return a message string, not an exception; fromName throws instead.
	 */
	public static String toName(int method) {
		switch(method) {
			case THRESHOLD:
			    return "THRESHOLD";
			case FLOYD_STEINBERG_DITHERING:
				return "FLOYD_STEINBERG_DITHERING";
			default:
				return "Unknown ImageBinarizationMethod value.";
		}
	}
	
	/**
	 * Names match exactly and are case sensitive; null throws.
	 */
	public static int fromName(String name) {
		if ("THRESHOLD".equals(name)) {
			return THRESHOLD;
		} else if ("FLOYD_STEINBERG_DITHERING".equals(name)) {
			return FLOYD_STEINBERG_DITHERING;
		} else {
			throw new IllegalArgumentException("Unknown ImageBinarizationMethod name.");
		}
	}
	
	/**
	 * Returns a new array on each call, so callers may change it freely.
	 */
	public static int[] values() {
		return new int[] {
				THRESHOLD,
				FLOYD_STEINBERG_DITHERING
		};
	}
}
