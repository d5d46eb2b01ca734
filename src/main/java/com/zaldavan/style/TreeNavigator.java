package com.zaldavan.style;

import imaging.Cast;

/**
 * Helpers that walk the layout tree using numeric node types: 4 is a table, 8 a box, 16 a
 * cell-like container, 32 a tag or span, 64 a marker.
 */
class TreeNavigator
{
	/**
	 * @param node The starting node, or <b>null</b> to start from the view
	 * @param view LayoutView
	 * @return The view of the first matching tag, if any
	 */
	static ViewNode resolveTarget(
		ViewNode node,
		LayoutView view)
	{
		DocumentPart part = node != null
			? node.getLayoutNode()
			: findFirstNode(view);

		if (part == null)
		{
			return null;
		}

		// For a box, the walk starts from the node owning its content, not from its container.
		LayoutOwner owner = part.getType() == 8
			? ((FloatingLayout) part).getContent().getNode()
			: part.getLayoutOwner();

		// Walks backwards through siblings and returns the first tag or table owner whose
		// properties are not set.
		for (
			; owner != null
			; owner = owner.getPrevious())
		{
			switch (owner.getType())
			{
				case 32:
					if (!((DocumentNode) owner).getFormat().getFloaterProperties().hasAnchor())
					{
						return ((DocumentNode) owner).getLayer();
					}

					break;

				case 4:
					TableBlock table = (TableBlock)owner;

					// Tables with an anchored floater are skipped and never returned.
					if (table.isFloating())
					{
						break;
					}

					DocumentNode tag = findTagOwner(table);

					if (!tag.getFormat().getFloaterProperties().hasAnchor())
					{
						return tag.getLayer();
					}

					break;
			}
		}

		return null;
	}

	/**
	 * Resolves the source element for the specified layout node.
	 *
	 * @param node DocumentPart
	 * @return DocumentPart
	 */
	static DocumentPart resolveSource(DocumentPart node)
	{
		DocumentPart sourceNode;

		// A first child has no source node.
		if (node.isFirstChild())
		{
			return null;
		}

		if (node.getType() == 32 && !node.isLastInList() ||
			node.getType() == 8 && !node.getLayoutOwner().isRoot())
		{
		    return node.getPreviousSibling();
		}

		// A negative depth marks an anchored box, which has no source.
		int depth = measureDepth(node);

		if (depth < 0)
		{
			return null;
		}
		else if (depth == 0)
		{
			ViewNode view = (ViewNode)node;
			sourceNode = view.getContext().findPrevious(node);

			return sourceNode;
		}

		DocumentNode tag = node.getType() == 32
			? (DocumentNode)node.getLayoutOwner()
			: findTagOwner((TableBlock) node.getLayoutOwner().getContainer());

		// The previous sibling is used only when the owning tag continues into a next sibling.
		return nextSibling(tag) == null ? null : node.getPreviousSibling();
	}

	/**
	 * Returns the outermost enclosing node of type 8 or 32, walking up through nodes of type 16 and 64.
	 *
	 * @param node
	 * 	The node for which to locate the enclosing layout element.
	 */
	static ViewNode findEnclosingView(DocumentPart node)
	{
		DocumentPart target = null;

		// Climbs through types 16 and 64 and remembers the last 8 or 32 met, so the outermost one
		// is returned; null when the start node is of another type.
		while (true)
		{
			switch (node.getType())
			{
				case 16:
				case 64:
					node = node.getParent();

					break;

				case 8:
				case 32:
					target = node;
					node = node.getParent();

					break;

				default:
					return (ViewNode)target;
			}
		}
	}

	/**
	 * @param table The table for which to retrieve owner
	 * @return The DocumentNode instance that owns the specified TableBlock instance
	 */
	static DocumentNode findTagOwner(TableBlock table)
	{
		// Follows the first row's owner repeatedly until a type 32 owner is reached; the loop ends
		// only by returning that owner.
		for (LayoutOwner owner = table; owner != null; )
		{
			owner = ((TableBlock) owner)
				.getFirstRow()
				.getNode()
				.getOwner();

			if (owner.getType() == 32)
			{
				return (DocumentNode)owner;
			}
		}

		return null;
	}

	/**
	 * Returns the first child of the nearest view, walking up the parent views, that has one.
	 *
	 * @param view LayoutView
	 * @return DocumentPart
	 */
	static DocumentPart findFirstNode(LayoutView view)
	{
		while (null != view && null == view.getFirstChild())
		{
			view = view.getParent();
		}

		return null == view ? null : view.getFirstChild();
	}

	/**
	 * @param node DocumentPart
	 * @return true if the depth of the node is at least 1, otherwise false
	 */
	static boolean isContainer(DocumentPart node)
	{
		return measureDepth(node) >= 1;
	}

	/**
	 * @param node DocumentPart
	 * @return true if the depth of the node is not 0, otherwise false
	 */
	static boolean isPositioned(DocumentPart node)
	{
		return measureDepth(node) != 0;
	}

	/**
	 * @param node DocumentPart
	 * @return true for a box of a floating table (negative depth): it stands at its own position, not under its parent's top padding
	 */
	static boolean skipsTopPadding(DocumentPart node)
	{
		return measureDepth(node) < 0;
	}

	/**
	 * @param element The layout element to classify
	 * @return >=1 and <=4
	 */
	static int classifyNode(Object element)
	{
		FloaterProperties floater = FloaterProperties.fromAnchor(element);
		boolean positioned;

		LayoutItem layer = Cast.cast(element, LayoutItem.class);

		if (layer != null)
		{
			positioned = layer.isAnchored();
		}
		else
		{
			TableBlock table = Cast.cast(element, TableBlock.class);
			// A table counts as positioned when its first row's column widths have a type 16
			// parent.
			positioned = table != null && table
				.getFirstRow()
				.getFirstBlock()
				.getParent()
				.getType() == 16;
		}

		// Result codes: 4 positioned and inline, 2 positioned, 3 inline and not wrapped, 1
		// otherwise.
		if (positioned)
		{
			// The layout element is positioned.

			if (floater.isWrapInline())
			{
				return 4;
			}
			else
			{
				return 2;
			}
		}
		else if (floater.isWrapInline() && !isWrapped((PartBase)element))
		{
			return 3;
		}
		else
		{
			return 1;
		}
	}

	/**
	 * @param part PartBase
	 * @return true if the specified node is wrapped, otherwise false
	 */
	private static boolean isWrapped(PartBase part)
	{
		DocumentNode tag = null;
		TableBlock table = null;

		// Attempt to locate the table for this layout node.

		for (
			LayoutOwner owner = part.getListener()
			; owner != null
			; owner = owner.getContainer())
		{
			// The walk runs to the top, so table and tag end as the outermost ancestors of each
			// type.
			switch (owner.getType())
			{
				case 4:
					table = ((TableBlock)owner);

					break;

				case 32:
					tag = ((DocumentNode)owner);

					break;
			}
		}

		boolean wrapped = false;

		if (tag != null)
		{
			wrapped = tag.getFormat().getFloaterProperties().hasAnchor();
		}

		if (table != null)
		{
			wrapped = wrapped || table.isFloating();
		}

		return wrapped;
	}

	/**
	 * @param node DocumentNode
	 * @return DocumentPart
	 */
	static DocumentPart findRootNode(DocumentNode node)
	{
		DocumentNode rootNode = node;

		// Follows next siblings with the same properties to the last one in the chain.
		while (node != null)
		{
			rootNode = node;
			node = nextSibling(node);
		}

		// Inside a cell, the start node comes from the enclosing top-level table's first row.
		return rootNode.getContainer().getType() == 16
			? findTagAncestor(rootNode).getFirstRow().getStartNode()
			: rootNode.getStartNode();
	}

	/**
	 * @param node DocumentNode
	 * @return DocumentPart
	 */
	static DocumentPart findEndNode(DocumentNode node)
	{
		DocumentNode rootNode = node;

		// Follows previous siblings to the first in the chain, whose end node or table last row is
		// used.
		while (node != null)
		{
			rootNode = node;
			node = previousSibling(node);
		}

		return rootNode.getContainer().getType() == 16
			? findTagAncestor(rootNode).getLastRow().getEndNode()
			: rootNode.getEndNode();
	}

	/**
	 * @param start Span
	 * @return int
	 */
	static int computeSpan(Span start) throws Exception
	{
		Span previous = start;

		// Finds the nearest earlier span with the same paragraph id; the span is capped by that
		// span's bottom, e.g. length 10 and bottom 6 give 6.
		do
		{
			previous = Cast.cast(previous.getPreviousSibling(), Span.class);
		}
		while (previous != null && start.getNode() != previous.getNode());

		int span = start.getNextHeight();

		if (previous != null  && previous.getBottom() < span)
		{
			span = previous.getBottom();
		}

		return span;
	}

	/**
	 * Returns the previous sibling of the specified tag.
	 *
	 * @param node The tag for which to locate the previous sibling.
	 */
	static DocumentNode previousSibling(DocumentNode node)
	{
		LayoutOwner current = node;

		// Attempt to locate the table for this tag.

		if (current.getContainer().getType() == 16)
		{
			do
			{
				current = current.getContainer().getContainer();
			}
			while (current.getContainer().getType() == 16);

			current = current.getContainer();
		}

		if (current.getPrevious() == null)
		{
			return null;
		}

		// Determine the previous sibling.

		DocumentNode sibling = current.getPrevious() instanceof DocumentNode
			? (DocumentNode)current.getPrevious()
			: findTagOwner((TableBlock) current.getPrevious());

		// A sibling only counts when it shares the very same properties object, compared by
		// reference.
		return sibling.getFormat().getFloaterProperties() == node.getFormat().getFloaterProperties() ? sibling : null;
	}

	/**
	 * Returns the next sibling of the specified tag.
	 *
	 * @param node The tag for which to locate the next sibling.
	 */
	static DocumentNode nextSibling(DocumentNode node)
	{
		LayoutOwner current = node;

		// Attempt to locate the table for this tag.

		if (current.getContainer().getType() == 16)
		{
			do
			{
				current = current.getContainer().getContainer();
			}
			while (current.getContainer().getType() == 16);

			current = current.getContainer();
		}

		if (current.getNext() == null)
		{
			return null;
		}

		// Determine the next sibling.

		DocumentNode sibling = current.getNext() instanceof DocumentNode
			? (DocumentNode)current.getNext()
			: findTagOwner((TableBlock) current.getNext());

		return sibling.getFormat().getFloaterProperties() == node.getFormat().getFloaterProperties() ? sibling : null;
	}

	/**
	 * @param start LayoutOwner
	 * @return found TableBlock instance
	 */
	static TableBlock findTagAncestor(LayoutOwner start)
	{
		while (start != null)
		{
			// Returns the first table not placed inside a BlockContainer, searching upwards.
			if (
				start.getType() == 4 &&
				!(start.getContainer() instanceof LayoutBlock))
			{
				return (TableBlock)start;
			}

			start = start.getContainer();
		}

		return null;
	}

	/**
	 * @param node DocumentPart
	 * @return int
	 */
	static int measureDepth(DocumentPart node)
	{
		switch (node.getType())
		{
			case 8:
				FloatingLayout box = (FloatingLayout)node;
				DocumentPart parent = box;
				int depth = 0;

				// Depth counts how many type 16 levels the box is nested in, two parents per
				// level.
				while (parent != null && parent.getParent().getType() == 16)
				{
					parent = parent.getParent().getParent();
					++depth;
				}

				if (box.getContent().getNode().isFloating())
				{
					// Anchored boxes give a negative depth: -1 for no nesting, -2 for one level.
					return -1 - depth;
				}

				if (depth != 0 || !findTagOwner(box.getContent().getNode())
					.getFormat().getFloaterProperties().hasAnchor())
				{
					return 0;
				}
				else
				{
					return 1;
				}

			case 32:
				Span span = (Span)node;

				if (span.findAncestor(16) != null)
				{
					return 0;
				}

				return span.getDocumentNode().getFormat().getFloaterProperties().hasAnchor() ? 1 : 0;

			default:
				// The specified layout node is not supported.

				return 0;
		}
	}

	/**
	 * Flags the specified node and, for a view, all of its descendants.
	 */
	static void markAll(DocumentPart node)
	{
		// Markers are never flagged, and neither is anything beneath them.
		if (node.getType() == 64)
		{
			return;
		}

		LayoutView view = Cast.cast(node, LayoutView.class);

		if (view != null)
		{
			for (DocumentPart child = view.getFirstChild(); child != null; child = child.getNextSibling())
			{
				markAll(child);
			}
		}

		node.setFlagged(true);
	}
}
