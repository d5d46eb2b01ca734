/*
 * Keeps seven text blocks, for levels 0 to 6, and a stack that selects the current block. Each add
 * method records its item at the current block's text length, so pushBlock must come before any of
 * them. layout then lays the blocks end to end in list order: it gives each block its run lengths
 * and stream base, and merges the per-block tables into the list-wide ones, shifting offsets by
 * the text before each block.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.ListUtils;
import imaging.ReversedStack;
import imaging.TextBuilders;
import java.util.ArrayList;
import java.util.Iterator;

class TextBlockList extends ArrayList {

	/**
	 * Holds the blocks selected by pushBlock; top reads its top entry.
	 */
	private ReversedStack stack;
	private BookmarkTable runIndex;
	private ProtectionTable lengthIndex;
	private SmartTagTable positionIndex;
	private AuthorList offsetIndex;

	TextBlockList() {
		stack = new ReversedStack();
		runIndex = new BookmarkTable();
		lengthIndex = new ProtectionTable();
		positionIndex = new SmartTagTable();
		offsetIndex = new AuthorList();

		for (int i = 0; i <= 6; i += 1) {
			ListUtils.addAndGetIndex(this, new TextBlock(i));
		}
	}

	/**
	 * The level is used as a list index, so it must be 0 to 6.
	 */
	void pushBlock(int level) {
		stack.push(blockAt(level));
	}

	void popBlock() {
		stack.pop();
	}

	void layout(int textBase) {
		assignRunLengths();
		assignPositions(textBase);
		fillRunIndex();
		fillLengthIndex();
		fillPositionIndex();
		fillOffsetIndex();
	}

	/**
	 * Every block receives the combined text length of all blocks, not its own length.
	 */
	private void assignRunLengths() {
		int textLength = totalLength();
		for (Iterator it = iterator(); it.hasNext(); ) {
			((TextBlock)it.next()).addRun(textLength);
		}
	}

	/**
	 * Positions are byte offsets at two bytes per character. With textBase 1024 and blocks of 10
	 * and 5 characters, the bases are 1024 and 1044.
	 */
	private void assignPositions(int textBase) {
		int position = textBase;
		for (Iterator<TextBlock> it = iterator(); it.hasNext(); ) {
			TextBlock block = it.next();
			block.getRuns().setBase(position);
			block.getLengths().setBase(position);
			position += (block.getText().length() * 2);
		}
	}

	/**
	 * These merges shift by character count, not bytes; for blocks of 10 and 5 characters, entries
	 * of the second block move by 10.
	 */
	private void fillRunIndex() {
		int position = 0;
		for (Iterator<TextBlock> it = iterator(); it.hasNext(); ) {
			TextBlock block = it.next();
			runIndex.merge(block.getRunIndex(), position);
			position += block.getText().length();
		}
	}

	/**
	 * The piece index returned by each merge is carried into the next block's merge.
	 */
	private void fillLengthIndex() {
		int position = 0;
		int pieceIndex = 0;
		for (Iterator<TextBlock> it = iterator(); it.hasNext(); ) {
			TextBlock block = it.next();
			pieceIndex = lengthIndex.mergeFrom(block.getLengthIndex(), position, pieceIndex);
			position += block.getText().length();
		}
	}

	private void fillPositionIndex() {
		int position = 0;
		for (Iterator<TextBlock> it = iterator(); it.hasNext(); ) {
			TextBlock block = it.next();
			positionIndex.merge(block.getPositionIndex(), position);
			position += block.getText().length();
		}
		// Removes the entry at the combined text length, the offset just past all text.
		positionIndex.removeAt(totalLength());
	}

	private void fillOffsetIndex() {
		int position = 0;
		for (Iterator<TextBlock> it = iterator(); it.hasNext(); ) {
			TextBlock block = it.next();
			offsetIndex.appendAll(block.getOffsetIndex(), position);
			position += block.getText().length();
		}
		offsetIndex.removeAt(totalLength());
	}

	void appendText(String value) {
		TextBuilders.appendIfNotNull(top().getText(), value);
	}

	void addLength(int position, int pieceIndex, BorderEntry atom) {
		top().getLengths().add(position, pieceIndex, atom);
	}

	void addBorderFlags(CellBorderFlags run) {
		top().getPositions().add(currentLength(), run);
	}

	void addBookmark(String textValue, int cpStart) {
		top().getRunIndex().addBookmark(currentLength(), textValue, cpStart);
	}

	void addBookmarkLabel(String textValue) {
		top().getRunIndex().addBookmarkLabel(currentLength(), textValue);
	}

	void addFieldBegin(FieldBegin field) {
		top().getLengthIndex().addEntry(currentLength(), field);
	}

	void addFieldSeparator(FieldSeparator separator) {
		top().getLengthIndex().addProtection(currentLength(), separator);
	}

	void addHyperlink(ListUtil link) {
		top().getPositionIndex().addSmartTag(currentLength(), link);
	}

	void addHyperlinkEnd(ListUtil link) {
		top().getPositionIndex().addSmartTagLink(currentLength(), link);
	}

	void addNamedCommand(NamedCommand command) {
		top().getOffsetIndex().add(currentLength(), command);
	}

	void addRecord(ExtendedRecord record) {
		top().getRuns().add(currentLength(), record);
	}

	void enter() {
		top().enter();
	}

	void exit() {
		top().exit();
	}

	/**
	 * The length of the current block's text only, used as the offset for new entries.
	 */
	int currentLength() {
		return top().textLength();
	}

	int totalLength() {
		int length = 0;
		for (Iterator it = iterator(); it.hasNext(); ) {
			length += ((TextBlock)it.next()).getText().length();
		}
		return length;
	}

	TextBlock blockAt(int level) {
		return Cast.cast(super.get(level), TextBlock.class);
	}

	int getLevel() {
		return top().getLevel();
	}

	int getDepth() {
		return top().getDepth();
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

	private TextBlock top() {
		return Cast.cast(stack.peek(), TextBlock.class);
	}
}
