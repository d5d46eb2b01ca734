package com.zaldavan.style;

/**
 * A source of one table of contents entry: a heading paragraph or a TC field.
 */
interface TocSource {
	/** Puts a bookmark of the given name around the entry; null when it has no range. */
	ListItemSource createBookmark(String name) throws Exception;

	/**
	 * The outline level the entry is listed at.
	 */
	int getTocLevel() throws Exception;

	ListItemSource getEntryRange() throws Exception;

	String getTitle() throws Exception;

	/** The list label written in front of the entry text, or null. */
	ListItemSource getLabelRange() throws Exception;

	/**
	 * True when the entry is written without a page number.
	 */
	boolean omitsPageNumber() throws Exception;
}
