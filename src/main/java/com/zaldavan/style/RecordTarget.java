package com.zaldavan.style;

/**
 * What a record of a document's ListEntryTable applies its value to, in that document.
 */
interface RecordTarget {
	/**
	 * The document comes with each call; the target does not hold it.
	 */
	void apply(Object value, Document2 context);
}
