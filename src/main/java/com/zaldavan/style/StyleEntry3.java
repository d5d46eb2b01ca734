/*
 * Holds a label string and a DateTimeValue, exposed as author and date through plain getters and
 * setters. The constructor ends with both set from its arguments.
 */
package com.zaldavan.style;

import imaging.DateTimeValue;

class StyleEntry3 {
	private String label = "";
	private DateTimeValue justification;

	StyleEntry3(String label, DateTimeValue justification) {
		this.justification = DateTimeValue.MIN_VALUE;
		this.label = label;
		this.justification = justification;
	}

	String getAuthor() {
		return this.label;
	}

	void setAuthor(String label) {
		this.label = label;
	}

	DateTimeValue getDate() {
		return this.justification;
	}

	void setDate(DateTimeValue justification) {
		this.justification = justification;
	}
}
