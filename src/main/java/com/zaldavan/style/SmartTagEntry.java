package com.zaldavan.style;

/**
 * The start entry of a smart tag in a binary smart tag table: the index of its end entry and the
 * number of smart tag ranges that hold its start.
 */
class SmartTagEntry {
	/**
	 * The index of the matching end entry, not of this start entry.
	 */
	int index;
	int leftCount;
}
