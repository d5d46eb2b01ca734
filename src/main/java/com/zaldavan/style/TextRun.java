/*
 * Text run storing its string and optional run properties, reporting source type 0 and converting
 * to a FileSource built from that text and getId().
 */
package com.zaldavan.style;

import imaging.FileSource;
import imaging.IndexedCollection;

public class TextRun extends FontSource {
	private String text;

	public TextRun(String text) {
		this.text = text;
	}

	public TextRun(String text, int runProps) {
		super(runProps);
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public int getSourceType() {
		return 0;
	}

	/**
	 * The native form pairs the stored text with this run's id, so the id must be set before
	 * conversion.
	 */
	@Override
	IndexedCollection toNative() {
		return new FileSource(text, getId());
	}
}
