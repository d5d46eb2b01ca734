package com.zaldavan.style;

/**
 * How a document thumbnail is made: its size in pixels (a packed dimension) and whether page 0 is
 * always rendered rather than the first image of the document being used.
 */
class ThumbnailOptions {

	/**
	 * Width and height are held packed in one long.
	 */
	private final long size;

	private final boolean alwaysRender;

	ThumbnailOptions(long size, boolean alwaysRender) {
		this.size = size;
		this.alwaysRender = alwaysRender;
	}

	long getSize() {
		return size;
	}

	boolean alwaysRender() {
		return alwaysRender;
	}
}
