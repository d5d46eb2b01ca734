package com.zaldavan.style;

import imaging.DateTimeValue;

class StyleEntry3 {
	private String label = "";
	private DateTimeValue justification;

	StyleEntry3(String label, DateTimeValue justification) {
		// The default is overwritten at once, so a null argument leaves justification null.
		this.justification = DateTimeValue.MIN_VALUE;
		this.label = label;
		this.justification = justification;
	}

	String getLabel() {
		return this.label;
	}

	void setLabel(String label) {
		this.label = label;
	}

	DateTimeValue getJustification() {
		return this.justification;
	}

	void setJustification(DateTimeValue justification) {
		this.justification = justification;
	}
}
