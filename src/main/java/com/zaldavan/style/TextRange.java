package com.zaldavan.style;

/**
 * A pair of markers in a text flow of a source document.
 */
class TextRange {

	private Document3 source;
	private int start;
	private int end;
	private boolean inclusive;
	private boolean whole;

	/**
	 * Creates a range from a pair of markers.
	 *
	 * @param source the source document
	 * @param start starting marker
	 * @param end ending marker
	 * @param inclusive a value indicating whether end marker is inclusive
	 * @param whole a value indicating whether whole document is selected
	 * @return null value for invalid markers; a new range otherwise
	 */
	static TextRange create(Document3 source,
		int start, int end, boolean inclusive, boolean whole) {

		// A whole-document range is accepted whatever its markers are, and keeps them even when
		// they are negative.
		if (whole || isValid(start, end)) {
			return new TextRange(source, start, end, inclusive, whole);
		}
		// A 0..-1 pair becomes a -1..-1 pair.
		if (start == 0 && end == -1) {
			return new TextRange(source, -1, -1, inclusive, false);
		}
		// Every other pair with a negative marker gives null, so callers must check for it.
		return null;
	}

	/**
	 * Zero counts as valid. Start is not compared with end, so a start greater than end still
	 * passes.
	 */
	private static boolean isValid(int start, int end) {
		return start >= 0 && end >= 0;
	}

	private TextRange(Document3 source, int start, int end,
		boolean inclusive, boolean whole) {

		this.source = source;
		this.start = start;
		this.end = end;
		this.inclusive = inclusive;
		this.whole = whole;
	}

	/**
	 * Gets the source document.
	 *
	 * @return a reference to the source document object
	 */
	Document3 getParagraph() {
		return source;
	}

	/**
	 * Gets the starting marker.
	 *
	 * @return start index
	 */
	int getFirstIndex() {
		return start;
	}

	/**
	 * Gets the ending marker.
	 *
	 * @return last index
	 */
	int getLastIndex() {
		return end;
	}

	/**
	 * Gets a value indicating whether the end marker is inclusive.
	 *
	 * @return inclusion type
	 */
	boolean followsField() {
		return inclusive;
	}

	/**
	 * Gets a value indicating whether the whole source document is selected.
	 *
	 * @return true if the whole document is selected
	 */
	boolean hasContinuation() {
		return whole;
	}

	/**
	 * Identifies whether both markers are non-negative.
	 *
	 * @return true if both markers are non-negative; false otherwise
	 */
	boolean hasRange() {
		// A whole-document range can return false here even though the range was created.
		return isValid(start, end);
	}
}
