/*
 * Mutable holder for an author string and a DateTimeValue date, which TrackedChangeHandler reads
 * to stamp each copied run.
 */
package com.zaldavan.style;

import imaging.DateTimeValue;

class ChangeMetadata {
	private String author;

	String getAuthor() {
		return this.author;
	}

	void setAuthor(String value) {
		this.author = value;
	}

	private DateTimeValue date;

	DateTimeValue getDate() {
		return this.date;
	}

	void setDate(DateTimeValue value) {
		this.date = value;
	}
}
