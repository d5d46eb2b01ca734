/*
 * Decides whether floating items reach the canvas one by one or as a group. An item starts a run
 * when it or a following unwrapped sibling is a terminator: either a marker-prefixed text follows
 * it, or it ends a column section. Displayable run items are buffered until a terminator arrives;
 * the whole group is then sized, written between visitSize and finish, and cleared. Other
 * displayable items are written immediately, and special ones go through handleSpecial, which
 * first finishes the fallback handler.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.FloatPairBits;
import imaging.ListUtils;
import imaging.MathUtil;
import java.util.ArrayList;

class LineBuffer
{
	private VisitorBase canvas;
	private ExportListener itemWriter;
	private ElementHandler fallback;
	/**
	 * Items of the current run, in arrival order; flushItems empties it.
	 */
	private ArrayList pending;

	LineBuffer(VisitorBase canvas, ExportListener itemWriter, ElementHandler fallback)
	{
		this.canvas = canvas;
		this.itemWriter = itemWriter;
		this.fallback = fallback;
		pending = new ArrayList();
	}

	static boolean isBlockItem(Container n)
	{
		return n.getWrapType() == WrapType.NONE;
	}

	int accept(Container n) throws Exception
	{
		// A run item is buffered only if it is displayable. The whole run is flushed only when
		// this item is itself a terminator; otherwise it waits for later items.
		if (LineBuffer.startsRun(n))
		{
			if (LineBuffer.isBufferable(n)) ListUtils.addAndGetIndex(pending, n);
			if (LineBuffer.isLeadingTextMarker(n) || LineBuffer.isBorderedCell(n)) flushItems();
			return 1;
		}
		if (LineBuffer.isBufferable(n))
		{
			if (n.isSpecial()) handleSpecial(Cast.as(n, Block.class)); else itemWriter.renderItem(n);
		}
		return 1;
	}

	static boolean isBufferable(Container n) throws Exception
	{
		return n.isDisplayed() && !n.isSuppressed() && !n.getBorderProperties().isHidden();
	}

	static boolean isInline(Container n)
	{
		return n.getWrapType() != WrapType.NONE && !LineBuffer.startsRun(n);
	}

	/**
	 * Walks forward from n through consecutive unwrapped siblings and reports whether any of them
	 * is a terminator. The walk stops at a wrapped item, at a sibling that Cast.as does not yield
	 * as a Container, or at the end of the siblings.
	 */
	private static boolean startsRun(Container n)
	{
		Container node = n;
		for (; node != null && LineBuffer.isBlockItem(node);)
		{
			if (LineBuffer.isLeadingTextMarker(node) || LineBuffer.isBorderedCell(node)) return true;
			BookmarkElement next;
			// Node types 9 and 10 are skipped when looking for the following item
			for (next = node.getNextSibling(); next != null && (next.getNodeType() == 9 || next.getNodeType() == 10); next = next.getNextSibling())
			;
			node = Cast.as(next, Container.class);
		}
		return false;
	}

	/**
	 * True when the next sibling, after skipping node types 9 and 10, is a text element starting
	 * with TextPatterns.MARKER_PREFIX.
	 */
	private static boolean isLeadingTextMarker(Container n)
	{
		BookmarkElement next = n.getNextSibling();
		for (; next != null && (next.getNodeType() == 9 || next.getNodeType() == 10); next = next.getNextSibling())
		;
		return next instanceof TextElement2 && Cast.as(next, TextElement2.class).getText().startsWith(TextPatterns.MARKER_PREFIX);
	}

	/**
	 * True only when p has a following sibling whose section start is 2, 3 or 4.
	 */
	private static boolean isColumnSection(ElementWrapper p)
	{
		if (p.isLastChild()) return false;
		ElementWrapper next = (ElementWrapper) p.getNextSibling();
		if (next.getProperties().getSectionStart() != 2 && next.getProperties().getSectionStart() != 3 && next.getProperties().getSectionStart() != 4) return false;
		return true;
	}

	/**
	 * n counts as a terminator when its getAncestor(2) section is followed by such a section and n
	 * is effectively last. That means only node types 9 and 10 follow it in pre-order within the
	 * section, or n is a last child and nothing follows the sibling of its getAncestor(8) node in
	 * that pre-order.
	 */
	private static boolean isBorderedCell(Container n)
	{
		ElementWrapper section = (ElementWrapper) n.getAncestor(2);
		if (!LineBuffer.isColumnSection(section)) return false;
		BookmarkElement next = n.nextPreOrder(section);
		for (; next != null && (next.getNodeType() == 9 || next.getNodeType() == 10); next = next.nextPreOrder(section))
		;
		if (next == null) return true;
		// A next sibling that is not a BookmarkSource rules the bordered case out.
		BookmarkSource headRow = Cast.as(n.getAncestor(8).getNextSibling(), BookmarkSource.class);
		if (headRow == null) return false;
		if (n.isLastChild() && headRow.nextPreOrder(section) == null) return true;
		return false;
	}

	/**
	 * Returns the packed far extent of the pending items, starting from 0. The low float is the
	 * largest left plus bounds low float, and the high float is the largest top plus bounds high
	 * float. For example, an item at left 10 with low float 5 and one at left 2 with low float 20
	 * give 22.
	 */
	private long totalHeight() throws Exception
	{
		float w = 0F;
		float h = 0F;
		for (int i = 0; i < pending.size(); i++)
		{
			Container n = (Container) pending.get(i);
			ShapeRenderer5 box = n.getShapeRenderer();
			w = (float) Math.max(w, n.getLeft() + FloatPairBits.lowFloat(box.getPackedBounds()));
			h = (float) Math.max(h, n.getTop() + FloatPairBits.highFloat(box.getPackedBounds()));
		}
		return FloatPairBits.packFloats(w, h);
	}

	private void flushItems() throws Exception
	{
		long size = totalHeight();
		// Both halves of the extent are rounded to whole numbers before the canvas receives them.
		canvas.visitSize(MathUtil.roundToInt(FloatPairBits.lowFloat(size)), MathUtil.roundToInt(FloatPairBits.highFloat(size)));
		for (int i = 0; i < pending.size(); i++)
		{
			Container n = (Container) pending.get(i);
			itemWriter.renderItem(n);
		}
		// The canvas group is finished before pending is cleared for the next run.
		canvas.finish();
		pending.clear();
	}

	private void handleSpecial(Block n) throws Exception
	{
		// The fallback handler's sequence is finished before the link is visited, so its output
		// comes first.
		fallback.finish();
		canvas.visitLink(n);
	}
}
