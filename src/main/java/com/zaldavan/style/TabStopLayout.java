/*
 * Tracks how wide each tab on a line becomes. layoutNode resolves the stop for a tab node: widths
 * for alignment 0 or 6 are stored at once, while other alignments keep the node, origin, advance
 * and alignment pending until alignTab sees the content after the tab. Widths wait in tabStops,
 * keyed by node, until applyPositions writes them to one span's nodes and empties the map. reset
 * clears the pending state but leaves wrapped and overflowed as they are.
 */
package com.zaldavan.style;

import imaging.*;
import imaging.NumberFormat2;

/**
 * Computes and stores positions for tab characters of a line.
 */
class TabStopLayout {

	private int tabOrigin;
	private ObjectIntHashMap tabStops;
	private TabLine currentNode;
	private int advance;
	private int alignment;
	private boolean wrapped;
	private boolean overflowed;

	TabStopLayout() {
		this.tabStops = new ObjectIntHashMap();
	}

	int layoutNode(Span span, int position, TabLine node, int origin) throws Exception {
		int indent = span.isRtl() ? span.getParent().getWidth() - span.getEndIndent() : span.getStartIndent();
		boolean atLineStart = position == span.getParent().getContentLeft() || requiresAdjustment(span);
		TabPlacement placement = node.isBounded()
				? TabPlacement.findBounded(span, (BoundedLine) node, origin + indent)
				: TabPlacement.find(span, node, origin + indent - position, atLineStart ? 0 : position);
		this.advance = Math.max(0, placement.advance);
		this.alignment = placement.alignment;
		this.wrapped = placement.hasTabStop;
		if (this.wrapped) {
			node.setTabStop(placement.tabStop);
		}
		if (placement.isUnresolved()) {
			storePosition(node, 0);
			// An unresolved stop stores a width of 0 and returns Integer.MAX_VALUE instead of a
			// width.
			return Integer.MAX_VALUE;
		}
		switch (this.alignment) {
		case 0:
		case 6: {
			// For example, an advance of 720 with a trailing width of 40 returns 760, and 720 less
			// the leading width is stored.
			int width = this.advance + node.getTrailingWidth();
			storePosition(node, width);
			return width;
		}
		default:
			// Centered, right and decimal stops are resolved later by alignTab.
			this.currentNode = node;
			this.tabOrigin = origin;
			// On a bounded line, a pending stop past the span width also returns
			// Integer.MAX_VALUE.
			if (this.currentNode.isBounded() && this.tabOrigin + this.advance > span.getWidth()) {
				return Integer.MAX_VALUE;
			}
			return 0;
		}
	}

	int alignTab(LayoutElement md, int i, Span span) throws Exception {
		int position = excludeTrailingSpaces(md, i);
		int relativePos = position - this.tabOrigin;
		if (relativePos < 0) {
			relativePos = 0;
		}
		switch (this.alignment) {
		case 2:
			// Case 2 ends the content at the stop: the tab width is the advance less the content
			// width, then bounded to the span.
			i = adjustForBounds(span, this.advance - relativePos, relativePos);
			break;
		case 3:
			int spacingRelativeToCue = computeSpacing(getCurrentNode(), md, position, span.getWidth());
			i = Math.max(0, this.advance - spacingRelativeToCue);
			break;
		case 1:
			if (!currentNode.isBounded() || this.tabOrigin + this.advance <= span.getWidth()) {
				// Case 1 centers the content on the stop: an advance of 1000, content of 300 and
				// trailing width 0 give 850. If the stop on a bounded line lies past the span
				// width, the advance is used unchanged.
				i = adjustForBounds(span, this.advance - (relativePos / 2) + (getCurrentNode().getTrailingWidth() / 2), relativePos);
				break;
			} else {
				i = this.advance;
				break;
			}
		default:
			throw new IllegalStateException("Unexpected tab stop alignment value.");
		}
		int minPosition = getCurrentNode().getLeadingWidth() + getCurrentNode().getTrailingWidth();
		if (i < minPosition) {
			i = minPosition;
		}
		storePosition(getCurrentNode(), i);
		return this.tabOrigin + i;
	}

	/**
	 * Pulls the width back when the content would run past span.getWidth(). With tabOrigin 100,
	 * position 300 and width 400, the content ends at 800; with a span width of 700 and the stop
	 * at 600, position becomes 700 - 400 - 100 = 200. When the stop is beyond the span width, only
	 * a style that allows overhang moves it, limited by the parent's right edge less the start
	 * indent.
	 */
	private int adjustForBounds(Span span, int position, int width) throws Exception {
		int advancePosition = this.tabOrigin + this.advance;
		int leftBound = span.getWidth();
		int rightBound = span.getParent().getRight() - span.getStartIndent();
		int positionWithWidth = (this.tabOrigin + position) + width;
		if (positionWithWidth <= leftBound) {
			return position;
		}
		if (advancePosition < leftBound) {
			position = (leftBound - width) - this.tabOrigin;
		} else if (span.getStyle().allowsOverhang()) {
			if (advancePosition > rightBound) {
				position = (leftBound - width) - this.tabOrigin;
			} else if (positionWithWidth > rightBound) {
				position = (rightBound - width) - this.tabOrigin;
			}
		}
		if (position < 0) {
			position += width;
			int adjustedTabOrigin = measureFittingWidth(new NodeCursor3(this.currentNode.getNextNode(), null), this.tabOrigin + position);
			position = position + this.tabOrigin;
			position -= adjustedTabOrigin;
		}
		return position;
	}

	// Leaves out the width of the elements of kind 2048 that precede a tab element.
	private int excludeTrailingSpaces(LayoutElement md, int tabWidth) throws Exception {
		if (FieldTypes.isTab(md.getTypeCode())) {
			LayoutElement ae = md.getPrevNode();
			while (ae != null && ae.getKind() == 2048) {
				tabWidth -= ae.getWidth();
				ae = ae.getPrevNode();
			}
		}
		return tabWidth;
	}

	void applyPositions(Span span) throws Exception {
		ObjectIntHashMap.HashCursor hc = this.tabStops.cursor();
		while (hc.moveNext()) {
			TabLine currentNode = (TabLine) hc.currentKey();
			// Only laid-out nodes of this span get a width, but the map is cleared for all spans,
			// so entries belonging to other spans are dropped.
			if (currentNode.isLaidOut() && currentNode.getParent() == span) {
				currentNode.setTabWidth(hc.currentValue());
			}
		}
		this.tabStops.clear();
	}

	int getPosition(TabLine currentNode) throws Exception {
		if (this.tabStops.containsKey(currentNode)) {
			return this.tabStops.get(currentNode);
		}
		return currentNode.getWidth();
	}

	void reset() {
		this.currentNode = null;
		this.tabOrigin = 0;
		this.advance = 0;
		this.alignment = 0;
	}

	TabLine getCurrentNode() {
		return this.currentNode;
	}

	int getAdvance() {
		return this.advance;
	}

	boolean isWrapped() {
		return this.wrapped;
	}

	int getAlignment() {
		return this.alignment;
	}

	/**
	 * Measures the width of the content that comes before the decimal separator,
	 * used by decimal tab stops.
	 */
	private int computeSpacing(LayoutElement currentNode, LayoutElement alignTo, int alignStart, int width) throws Exception {
		NodeCursor3 lec = new NodeCursor3(currentNode.getNextNode(), null);
		lec.moveToStart();
		char separator = NumberFormat2.decimalSeparator();
		char separator2 = NumberFormat2.groupingSeparator();

		LayoutElement first;
		for (first = lec.currentNode(); first != null && first != alignTo && !FieldTypes.isTextual(first.getTypeCode()); first = first.getNextNode()) {
		}
		boolean seenDigit = FieldTypes.isTextual(first.getTypeCode()) && Character.isDigit(first.getText().charAt(0));
		int wholeSpacing = 0;
		int spacing = 0;
		while (lec.currentNode() != alignTo) {
			if (FieldTypes.isTextual(lec.currentNode().getTypeCode())) {
				// The scan stops at the decimal separator, or, once a digit has been seen, at any
				// character that is neither a digit nor the grouping separator. Each fully scanned
				// text node adds its whole width, and each other node adds its advance width.
				if (lec.currentChar() == separator
						|| (seenDigit && !Character.isDigit(lec.currentChar()) && lec.currentChar() != separator2)) {
					spacing += wholeSpacing;
					break;
				}
				if (!seenDigit && Character.isDigit(lec.currentChar())) {
					seenDigit = true;
				}
				wholeSpacing += lec.currentLength();
				if (lec.isLastOffset()) {
					spacing += lec.currentNode().getWidth();
					wholeSpacing = 0;
				}
			} else {
				spacing += lec.currentNode().getAdvanceWidth();
			}
			if (!lec.next()) {
				break;
			}
		}
		// If the content end measured from the origin fits within width less tabOrigin, the
		// spacing is used as measured.
		int space = (alignStart - this.tabOrigin) + (this.advance - spacing);
		int fittingWidth = width - this.tabOrigin;
		if (space <= fittingWidth) {
			return spacing;
		}
		boolean nested = currentNode.getParent().getParent().getType() == 16;
		if (this.advance > fittingWidth && !currentNode.getStyle().allowsOverhang()) {
			if (nested && currentNode.isLastInLine()) {
				return ((spacing + space) - fittingWidth) - 4000;
			}
			return spacing;
		}
		if ((alignStart - this.tabOrigin) <= fittingWidth) {
			return (spacing + space) - fittingWidth;
		}
		// In this last case overflowed is set, and the result is the content that fits the
		// remaining width plus the part of the advance beyond it.
		this.overflowed = true;
		return measureFittingWidth(lec, fittingWidth) + (this.advance - fittingWidth);
	}

	/**
	 * Adds lengths from the cursor's start and stops before the first one that would pass bound:
	 * lengths 30, 40 and 50 with a bound of 80 give 70.
	 */
	private static int measureFittingWidth(NodeCursor3 lec, int bound) throws Exception {
		int accumulatedWidth = 0;
		lec.moveToStart();
		do {
			int exact = lec.currentLength();
			if (accumulatedWidth + exact > bound) {
				return accumulatedWidth;
			}
			accumulatedWidth += exact;
		} while (lec.next());
		return accumulatedWidth;
	}

	public boolean isOverflowed() {
		return this.overflowed;
	}

	private void storePosition(LayoutElement node, int position) {
		// The stored width excludes the node's leading and trailing widths and never goes below 0.
		this.tabStops.put(node, Math.max(0, position - node.getLeadingWidth() - node.getTrailingWidth()));
	}

	private static boolean requiresAdjustment(Span span) throws Exception {
		// True only for the first line of a legacy layout whose paragraph has no tab stops and
		// negative space both before and after; layoutNode then treats the tab as being at the
		// line start.
		return span.getStyle().isLegacyLayout() && span.getParagraphFormat().getTabStops().isEmpty() && span.isFirstLine()
				&& span.getParagraphFormat().getSpaceAfter() < 0 && span.getParagraphFormat().getSpaceBefore() < 0;
	}
}
