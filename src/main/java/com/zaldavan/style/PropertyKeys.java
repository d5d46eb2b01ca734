package com.zaldavan.style;

/**
 * The slot keys of a TextLabel: 0 base width, 1 scale, 2 mode, 3 alignment code, 4 reversed,
 * 5 layer, 6 offset, 7 and 8 the start and end margins, 9 the renderer (fill).
 */
class PropertyKeys {
	/**
	 * Each key equals its index, so a slot's key is also its position.
	 */
	private static final int[] KEYS = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

	private PropertyKeys() {
	}

	/** A fresh copy, so callers may not change the shared table. */
	static int[] keys() {
		return KEYS.clone();
	}
}
