package com.zaldavan.style;

/**
 * A part of a field code that covers a range of the document and caches the text read from it.
 */
interface FieldFilter {
	ListItemSource getRange();

	/**
	 * Call this once the range's content changes, so its text is read again.
	 */
	void clearCache();
}
