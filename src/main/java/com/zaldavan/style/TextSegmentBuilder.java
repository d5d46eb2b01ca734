package com.zaldavan.style;

import java.util.ArrayList;

/**
 * Collects the segments of a run's text in order.
 */
class TextSegmentBuilder {
	private final ArrayList<TextSegment> segments = new ArrayList<TextSegment>();

	void add(String text, String fontName) {
		segments.add(new TextSegment(text, fontName));
	}

	TextSegment[] build() {
		// This gives a new array in adding order; the builder keeps its segments and can go on
		// adding.
		return segments.toArray(new TextSegment[segments.size()]);
	}
}
