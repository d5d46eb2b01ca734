/*
 * Holds a text run's encoded fill, marker settings, label and description. The attributes and
 * label are created lazily, so their getters never return null.
 */
package com.zaldavan.style;

import imaging.ByteEncoder;

class TextRunProps extends BaseLayer {
	private ByteEncoder fill;
	private MarkerSettings attributes;
	private String label;
	private String description;

	TextRunProps() {
		// The fill starts as ByteEncoder.EMPTY and not null.
		this.fill = ByteEncoder.EMPTY;
	}

	MarkerSettings getAttributes() {
		// The settings are created on first access and reused after that.
		if (attributes == null)
			attributes = new MarkerSettings();
		return attributes;
	}

	ByteEncoder getFill() {
		return fill;
	}

	void setFill(ByteEncoder value) {
		fill = value;
	}

	void setDescription(String value) {
		description = value;
	}

	String getLabel() {
		// A null label is replaced and stored on read.
		if (label == null)
			label = "";
		return label;
	}

	void setLabel(String value) {
		label = value;
	}
}
