/*
 * Computes layout values from styled-node properties in integer pixels. computeOffset combines the
 * sizes and margins of a block's first row and its parent into one clamped value. The other static
 * methods expose the property reads and sums that it, and callers, are built from. Sizes come from
 * LineFormat2 widths converted from points to pixels, and margins are raw Integer properties.
 */
package com.zaldavan.style;

import imaging.MathUtil;
import imaging.Units;

class LayoutCalculator2 {
	/**
	 * Combines the first paragraph's width and margin with the last paragraph's height and margin,
	 * then adds the previous node's measured size and the hanging-indent rule. The result is
	 * clamped to 15 to 31680 twips.
	 */
	static int computeOffset(Block2 node) throws Exception {
		final StyledNode startNode = node.getFirstRow().getFirstCell();
		
		final int startWidth = widthOf(startNode);
		final int startLeft = marginLeft(startNode);
		
		final StyledNode endNode = node.getFirstRow().getLastCell();
		
		final int endHeight = heightOf(endNode);
		final int endTop = marginTop(endNode);
		
		// The indent term is 0 unless the first row has a non-zero indent.
		int indentSize = indentWidth(node, endHeight, startWidth);

		int rc;		

		// For a nested table, the result starts from the indent term. It subtracts the larger of
		// each parent margin and half parent size, plus the block's own half sizes, then adds back
		// the overlap. For example, prevLeft 10 and half width 6 give inX 4; prevTop 3 and half
		// height 5 give inY 0; with bottomCY 8 the inset is min(5, min(8, 4)) = 4.
		if(node.isNestedTable()) {
			rc = indentSize;

			final StyledNode prev = (StyledNode) node.getParent();
			final int prevLeft = marginLeft(prev);
			final int prevTop = marginTop(prev);

			final int prevRightCX = widthOf(prev) / 2;
			final int prevBottomCY = heightOf(prev) / 2;

			final int rightCX = startWidth / 2;
			final int bottomCY = endHeight / 2;

			rc -= Math.max(prevLeft, prevRightCX) +
				Math.max(prevTop, prevBottomCY) +
				(rightCX + bottomCY);

			final int inY = Math.max(0, prevTop - prevBottomCY);
			final int inX = Math.max(0, prevLeft - prevRightCX);

			final int inset = Math.min(prevBottomCY, 
					Math.min(bottomCY - inY, inX));
			if(inset >= 0) {
				rc += inset + inY;
			}
		}
		else if(node.getDocument().getSettings().isBidi()) {
			// The bidi case uses only the negated half sizes, with no margins or indent.
			rc = -((startWidth / 2) + (endHeight / 2));
		}
		else {
			// Each axis takes the larger of half the size and the margin. For example, startWidth
			// 40 and startLeft 25 give 25, and endHeight 30 and endTop 10 give 15, so the result
			// is 40 plus the indent.
			rc = Math.max(startWidth / 2, startLeft);
			rc += Math.max(endHeight / 2, endTop);
			rc += indentSize;
		}

		double total = LineMetrics.measure(node.getParent()) + rc;

		//now adjust for hanging indent if needed:
		if(node.getPreferredWidth().isPoints()) {
			// An absolute hanging indent is subtracted in twips. A percent indent scales the
			// whole total instead. For example, 200 at 50% gives 100.
			total -= (double) node.getPaddingWidth();
		}
		else if(node.getPreferredWidth().isPercent()) {
			total = total * node.getPreferredWidth().getWidth() / 100d;
		}

		// Clamps before rounding to the nearest integer: a total of 10 becomes 15, and 40000
		// becomes 31680.
		return (int) Math.rint(MathUtil.clamp(total, 15.0, 31680.0));
	}
	
	private static int indentWidth(Block2 node, int endHeight, int startWidth) {
		final int tabSize = node.getFirstRow().getProperties().getIndent();
		if(tabSize != 0) {
			// For example, startWidth 40, endHeight 30 and indent 5 give 40 + 30 + 20 = 90.
			return startWidth + endHeight + tabSize * 4;
		}
		else {
			return 0;
		}
	}
	
	/**
	 * Counts the item plus the unbroken run of preceding siblings whose mode is 2. For example,
	 * two such siblings before a different one give 3.
	 */
	static int depthOf(StyledNode item) {
		int rc = 1;

		StyledNode sibling = item.getPrevious();
		while(sibling != null && sibling.getProperties().getMode() == 2) {
			rc++;
			sibling = sibling.getPrevious();
		}

		return rc;
	}
	
	/**
	 * The two Integer properties are converted from centimetres to pixels, while the two
	 * LineFormat2 widths are added as stored.
	 */
	static double sumMargins(StyledNode node) throws Exception {
		final LineFormat2 margin1 = (LineFormat2) node.getProperty(3120);
		final LineFormat2 margin2 = (LineFormat2) node.getProperty(3140);
		return Units.pixelsFromCentimetres(((Integer)node.getProperty(3090)).intValue()) +
			Units.pixelsFromCentimetres(((Integer)node.getProperty(3100)).intValue()) +
			margin1.getWidth() + margin2.getWidth();
	}
	
	/**
	 * Returns zero when there are no cells. Otherwise the indent is counted once per gap including
	 * both ends, so 3 cells with indent 5 add 20.
	 */
	static double totalPadding(FieldNode3 node) throws Exception {
		if(node.getCells().getCount() == 0) {
			return 0;
		}
		
		final ValueBuffer valueBuffer = node.getProperties();
		
		final LineFormat2 padding1 = (LineFormat2) valueBuffer.getSecondAt(4060);
		final LineFormat2 padding2 = (LineFormat2) valueBuffer.getSecondAt(4080);
		
		return padding1.getWidth() + padding2.getWidth() +
			node.getProperties().getIndent() * (node.getCells().getCount() + 1);
	}
	
	private static int widthOf(StyledNode item) throws Exception {
		return dimension(item, 3120);
	}
	
	private static int heightOf(StyledNode item) throws Exception {
		return dimension(item, 3140);
	}
	
	private static int dimension(StyledNode item, int key) throws Exception {
		return Units.pointsToPixelsInt((
			(LineFormat2) item.getProperty(key)).getWidth());
	}

	/**
	 * Applies the same per-axis maximum as the non-nested branch of computeOffset.
	 */
	static int maxExtent(StyledNode node) throws Exception {
		final int width = widthOf(node);
		final int left = marginLeft(node);
		final int height = heightOf(node);
		final int top = marginTop(node);
		
		return Math.max(width / 2, left) +
			Math.max(height / 2, top);
	}

	static int marginLeft(StyledNode node) {
		return ((Integer)
				node.getProperty(3090)).intValue();
	}

	static int marginTop(StyledNode node) {
		return ((Integer)
				node.getProperty(3100)).intValue();
	}
}
