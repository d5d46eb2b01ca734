/*
 * Holds the text of one level in a StringBuilder, together with the tables that record runs,
 * lengths, positions, bookmarks, fields, hyperlinks and commands. Positions are offsets into this
 * block's own text. write emits each character as two bytes, low byte first.
 */
package com.zaldavan.style;

import imaging.BinaryWriter;

/**
 * A store for formatted text blocks.
 */
class TextBlock {

	private int level;
	private StyleList2 runs;
	private BorderList lengths;
	private PlcfBase positions;
	private BookmarkTable runIndex;
	private ProtectionTable lengthIndex;
	private SmartTagTable positionIndex;
	private AuthorList offsetIndex;
	private StringBuilder text;
	/**
	 * Nesting counter, changed only by enter and exit.
	 */
	private int depth;

	TextBlock(int level) {
		runs = new StyleList2();
		lengths = new BorderList();
		positions = new PlcfBase(2);
		runIndex = new BookmarkTable();
		lengthIndex = new ProtectionTable();
		positionIndex = new SmartTagTable();
		offsetIndex = new AuthorList();
		text = new StringBuilder();
		this.level = level;
	}

	void enter() {
		depth += 1;
	}

	void exit() {
		depth -= 1;
	}

	/**
	 * Records the current end of this block's text and, separately, the length passed in.
	 */
	void addRun(int textLength) {
		runs.addPosition(text.length());
		positions.addPosition(textLength);
	}

	/**
	 * Writes unicode string to a stream as bytes.
	 *
	 * @param writer binary writer for the stream
	 * @return number of characters written
	 */
	int write(BinaryWriter writer) throws Exception {
		for (int charIndex = 0; charIndex < text.length(); charIndex += 1) {
			char character = text.charAt(charIndex);
			writer.writeByte((byte)character);
			writer.writeByte((byte)(character >> 8));
		}
		return text.length();
	}

	int getLevel() {
		return level;
	}

	StyleList2 getRuns() {
		return runs;
	}

	BorderList getLengths() {
		return lengths;
	}

	PlcfBase getPositions() {
		return positions;
	}

	BookmarkTable getRunIndex() {
		return runIndex;
	}

	ProtectionTable getLengthIndex() {
		return lengthIndex;
	}

	SmartTagTable getPositionIndex() {
		return positionIndex;
	}

	AuthorList getOffsetIndex() {
		return offsetIndex;
	}

	StringBuilder getText() {
		return text;
	}

	int textLength() {
		return text.length();
	}

	int getDepth() {
		return depth;
	}
}
