/*
 * Holds the text of one bookmark end; the no-argument form leaves it null until setLabel, which
 * rejects null, fills it in.
 */
package com.zaldavan.style;

import imaging.Checks;

class BookmarkLabel {
	private String label;

	BookmarkLabel() {
	}

	BookmarkLabel(String label) {
		Checks.checkNotNull((Object) label, "name");
		this.label = label;
	}

	String getLabel() {
		return this.label;
	}

	void setLabel(String value) {
		Checks.checkNotNull((Object) value, "value");
		this.label = value;
	}
}
