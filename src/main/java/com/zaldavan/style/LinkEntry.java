package com.zaldavan.style;

/**
 * The end entry of a smart tag in a binary smart tag table: the index of its start entry and the
 * number of smart tag ranges that reach past it.
 */
class LinkEntry {
	/**
	 * Position of this smart tag's start entry in the table.
	 */
	int index;
	/**
	 * Number of smart tag ranges that reach past this end entry.
	 */
	int rightCount;
}
