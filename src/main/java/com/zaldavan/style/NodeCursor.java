package com.zaldavan.style;

import imaging.Cast;

class NodeCursor
{
	private FrameItem source;
	private DocumentPart current;

	/**
	 * The layout element type to find.
	 */
	private int level;
	private boolean forward;

	/**
	 * Initializes a new instance of the {@link NodeCursor} class.
	 *
	 * @param source The frame to use as source.
	 * @param level The layout element type to find.
	 * @param forward
	 * 	<code>true</code> to seek forwards; <code>false</code> to seek backwards.
	 * @param current
	 * 	The layout node in the specified source layout frame that marks the current position.
	 *
	 * Specifying <b>null</b> indicates that the current position is at the
	 * beginning (or the end, if <code>forward</code> is
	 * <code>false</code>) of the source layout frame.
	 */
	NodeCursor(FrameItem source, int level, boolean forward, DocumentPart current)
	{
		this.source = source;

		// An empty source is dropped at once, so next returns null without searching.
		if (this.source.isEmpty())
		{
			// There are no items in the source.

			this.source = null;
		}

		this.current = current;
		this.level = level;
		this.forward = forward;
		this.current = current;
	}

	/**
	 * Moves to the next layout element of the specified type.
	 *
	 * @return The next matching layout element, if any.
	 * Otherwise, <b>null</b>.
	 * @throws Exception
	 */
	LayoutElement next() throws Exception
	{
		if (source == null)
		{
			// Nothing more to do.

			return null;
		}

		if (current == null)
		{
			// Start from the beginning or the end of the source.

			current = forward
				? source.getFirstChild()
				: source.getLastChild();
		}

		current = findMatch(
			current,
			forward,
			level,
			null);

		// Once exhausted, later calls keep returning null even though current is reset.
		if (current == null)
		{
			// The source has been exhausted.

			source = null;
		}

		return (LayoutElement) current;
	}

	/**
	 * Locates the first layout element in the specified source layout frame.
	 *
	 * @param node
	 * 	The node to start searching from.
	 * @param level
	 * 	The layout element type to find.
	 * @param forward
	 * 	<code>true</code> to find the first matching layout element starting from the beginning
	 * 	 of the specified layout node; <code>false</code> to find the matching layout element
	 * 	 starting from the end of the specified layout node.
	 * @return The first matching layout element, if any.
	 * @throws Exception
	 */
	static LayoutElement findFirst(FrameItem node, boolean forward, int level)
		throws Exception
	{
		return findMatch(
			forward
				? node.getFirstChild()
				: node.getLastChild(),
			forward,
			level,
			null);
	}

	/**
	 * Locates the next layout element that matches a given criterion.
	 *
	 * @param current
	 * 	The layout node at the start position.
	 * @param forward
	 * 	<code>true</code> to search forward; <code>false</code> to search backward.
	 * @param level
	 * 	The layout element type to find.
	 * @param stop
	 * 	The cell at which the search ends; otherwise, <b>null</b>.
	 * @return
	 * 	The matching layout element; otherwise, <b>null</b>.
	 * @throws Exception
	 */
	static LayoutElement findMatch(
		DocumentPart current,
		boolean forward,
		int level,
		GridNode stop)
		throws Exception
	{
		while (current != null)
		{
			// Proceed from the specified position to the next candidate.

			current = seek(false, current, forward, stop);

			GridNode cell = Cast.cast(current, GridNode.class);

			// Merged cells in mode 2 or 3 are searched through their resolved cell, bounded by
			// that cell as the stop.
			if (cell != null && cell.isMerged() &&
				(cell.getBlock().getMode() == 2 ||
				cell.getBlock().getMode() == 3))
			{
				// Search the resolved cell as well.

				GridNode end = LayoutUtil.findNeighbor(cell, false);

				LayoutElement match = findMatch(end, forward, level, end);

				if (match != null)
				{
					return match;
				}
			}

			if (current instanceof LayoutElement &&
				((LayoutElement)current).getLevel() == level)
			{
				// A matching layout element has been found.

				break;
			}
		}

		return (LayoutElement)current;
	}

	/**
	 * Walks the layout tree forward or backward from a specified position.
	 *
	 * @param skip
	 * 	<code>true</code> to move past the current position;
	 * 	<code>false</code> to enter it where possible.
	 * @param current
	 * 	The current position.
	 * @param forward
	 * 	<code>true</code> to search forward; <code>false</code> to search backward.
	 * @param stop
	 * 	The cell at which the search ends, or <b>null</b>.
	 * @return The search result.
	 */
	private static DocumentPart seek(
		boolean skip,
		DocumentPart current,
		boolean forward,
		GridNode stop)
	{
		while (current != null)
		{
			switch (current.getType())
			{
				case 8:
				{
					FloatingLayout box = (FloatingLayout)current;

					if (skip)
					{
						DocumentPart sibling = neighbour(current, forward);

						if (sibling != null)
						{
							return sibling;
						}

						current = box.getParent();

						continue;
					}

					return forward
						? box.getFirstPart()
						: box.getLastPart();
				}

				case 16:
				{
					GridNode cell = (GridNode)current;

					// Unmerged cells are entered; merged ones are stepped over.
					if (!skip && !cell.isMerged())
					{
						return forward
							? cell.getFirstChild()
							: cell.getLastChild();
					}

					if (cell == stop)
					{
						// Do not search outside the stop cell.

						return null;
					}

					DocumentPart sibling = neighbour(current, forward);

					if (sibling != null)
					{
						return sibling;
					}

					// Resume the search from the owner of the current layout node.

					skip = true;
					// Leaving a cell resumes from its item with skip set, so that item is passed
					// over rather than re-entered.
					current = cell.getItem();

					continue;
				}

				case 32:
				{
					Span span = (Span)current;

					if (skip)
					{
						DocumentPart sibling = neighbour(current, forward);

						if (sibling != null)
						{
							return sibling;
						}

						current = span.getParent();

						continue;
					}

					return forward
						? span.getFollowing()
						: span.getPreceding();
				}

				case 64:
				{
					LayoutElement marker = (LayoutElement)current;

					DocumentPart sibling = neighbour(current, forward);

					if (sibling != null)
					{
						return sibling;
					}

					// Resume the search from the parent of the current layout node.

					skip = true;
					current = marker.getParentNode();

					continue;
				}

				default:
					return null;
			}
		}

		return current;
	}

	/**
	 * @param node DocumentPart
	 * @param forward boolean
	 * @return DocumentPart
	 */
	private static DocumentPart neighbour(DocumentPart node, boolean forward)
	{
		return forward
			? node.getNextSibling()
			: node.getPreviousSibling();
	}
}
