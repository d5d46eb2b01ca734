/*
 * Collects markup nodes that open and close at leaf positions, then wraps the nodes lying between
 * each pair of positions in the markup node. stackNode and closePending push onto and pop from the
 * open stack. A non-inline node records its start leaf, records its end leaf when closed, and is
 * then queued on closedNodes. addPending holds nodes until flushPending opens them all at one
 * leaf. applyMarkup finds the sibling run between start and end and lifts it to the container when
 * the markup level matches that container's node type. It then moves the run under the markup node
 * or reports a data-loss warning.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import imaging.ReversedStack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class MarkupApplier
{
	/**
	 * Open markup, including inline nodes, so that each pop pairs with its push.
	 */
	private ReversedStack openNodes;
	/**
	 * Closed non-inline nodes waiting for applyMarkup.
	 */
	private ReversedStack closedNodes;
	/**
	 * Start leaf for each non-inline node; endRanges holds the matching end leaf.
	 */
	private HashMap startRanges;
	private HashMap endRanges;
	private ArrayList pendingNodes;
	private ChangeListener sink;
	private int pageNumber;

	MarkupApplier(ChangeListener sink, int pageNumber)
	{
		openNodes = new ReversedStack();
		closedNodes = new ReversedStack();
		startRanges = new HashMap();
		endRanges = new HashMap();
		pendingNodes = new ArrayList();
		this.sink = sink;
		this.pageNumber = pageNumber;
	}

	/**
	 * Returns true only for non-inline nodes, the only ones whose start is recorded.
	 */
	boolean stackNode(MarkupNode node, BookmarkSource leaf)
	{
		openNodes.push(node);
		if (node.getMarkupType() != MarkupLevel.INLINE) startRanges.put(node, leaf);
		return node.getMarkupType() != MarkupLevel.INLINE;
	}

	void addPending(MarkupNode node)
	{
		ListUtils.addAndGetIndex(pendingNodes, node);
	}

	void flushPending(BookmarkSource leaf)
	{
		for (Iterator i = pendingNodes.iterator(); i.hasNext();)
		{
			MarkupNode node = (MarkupNode) i.next();
			stackNode(node, leaf);
		}
		pendingNodes.clear();
	}

	/**
	 * With nothing open, pending nodes are opened at this leaf and false is returned. Otherwise
	 * the most recently opened node closes here; an inline one is dropped without recording an
	 * end.
	 */
	boolean closePending(BookmarkSource leaf)
	{
		if (openNodes.getCount() == 0)
		{
			flushPending(leaf);
			return false;
		}
		MarkupNode node = (MarkupNode) openNodes.pop();
		if (node.getMarkupType() != MarkupLevel.INLINE)
		{
			closedNodes.push(node);
			endRanges.put(node, leaf);
		}
		return node.getMarkupType() != MarkupLevel.INLINE;
	}

	void applyMarkup()
	{
		while (closedNodes.getCount() > 0)
		{
			MarkupNode node = (MarkupNode) closedNodes.pop();
			// parents is the sibling run, under one parent, from the start leaf's ancestor through
			// the end leaf's ancestor.
			ArrayList parents = MarkupApplier.commonAncestorPath((BookmarkElement) startRanges.get(node), (BookmarkElement) endRanges.get(node));
			if (parents != null)
			{
				BookmarkSource commonParent = ((BookmarkElement) parents.get(0)).getParent();
				// Markup that spans a whole container level wraps the container itself
				if (commonParent.getNodeType() == 5 && node.getMarkupType() == MarkupLevel.BLOCK || commonParent.getNodeType() == 6 && node.getMarkupType() == MarkupLevel.ROW || commonParent.getNodeType() == 7 && node.getMarkupType() == MarkupLevel.CELL)
				{
					// The whole container replaces the run, and its parent receives the markup.
					// For example, BLOCK markup whose run sits directly in a type 5 node wraps
					// that node.
					parents.clear();
					ListUtils.addAndGetIndex(parents, commonParent);
					commonParent = commonParent.getParent();
				}
				else if (commonParent.getNodeType() == 7 && node.getMarkupType() == MarkupLevel.ROW)
				{
					// ROW markup found under a type 7 node wraps that node's parent, and
					// acceptance is checked against its default style.
					parents.clear();
					ListUtils.addAndGetIndex(parents, ((StyledNode) commonParent).getParent());
					commonParent = ((StyledNode) commonParent).getDefaultStyle();
				}
				// On refusal reparent is skipped and a warning is reported instead.
				if (commonParent.acceptChild((BookmarkElement) node)) MarkupApplier.reparent((BookmarkSource) node, parents);
				else reportError("Node is unable to accept markup, markup ignored.");
			}
			else
			{
				reportError("Unable to get common parent range, markup ignored.");
			}
		}
	}

	/**
	 * Trims the longer side by the difference of the two countLevels values, climbs both until
	 * they share a parent, then returns the siblings from start through end. Returns null if
	 * either climb leaves the tree.
	 */
	private static ArrayList commonAncestorPath(BookmarkElement start, BookmarkElement end)
	{
		int startHeight = NodeTypes.countLevels(start);
		int endHeight = NodeTypes.countLevels(end);
		int height = Math.min(startHeight, endHeight);
		start = NodeTypes.skipLevels(start, startHeight - height);
		end = NodeTypes.skipLevels(end, endHeight - height);
		for (; start != null && end != null && start.getParent() != end.getParent(); start = start.getParent(), end = end.getParent())
		;
		// A null on either side means a climb ran past the root before the two parents met.
		if (start == null || end == null) return null;
		ArrayList list = new ArrayList();
		// Collects start and its following siblings up to, but not including, end, then appends
		// end. For example, siblings a, b and c with start a and end c give [a, b, c]; equal start
		// and end give [end].
		for (; start != null && start != end; start = start.getNextSibling())
		{
			ListUtils.addAndGetIndex(list, start);
		}
		ListUtils.addAndGetIndex(list, end);
		return list;
	}

	private static void reparent(BookmarkSource parent, ArrayList children)
	{
		BookmarkElement start = (BookmarkElement) children.get(0);
		// The markup is inserted before the first child is moved, because that insertion point is
		// read from the child's current parent.
		start.getParent().insertBefore(parent, start);
		for (Iterator i = children.iterator(); i.hasNext();)
		{
			BookmarkElement child = (BookmarkElement) i.next();
			parent.appendChild(child);
		}
	}

	private void reportError(String info)
	{
		// Warnings go out as DATA_LOSS with the page number given at construction; with no sink
		// they are dropped.
		if (sink != null) sink.onChange(new WarningInfo(WarningType.DATA_LOSS, pageNumber, info));
	}
}
