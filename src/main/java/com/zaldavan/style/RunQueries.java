package com.zaldavan.style;

/**
 * What a template's text cursor (TextCursor) asks of the run it stands on.
 */
class RunQueries
{
	/**
	 * No instances: only the static queries below.
	 */
	private RunQueries()
	{
	}

	/**
	 * A run can be cut at the cursor when it is a text run hanging in a parent, which takes the
	 * cut-off piece as its next sibling.
	 */
	static boolean canSplit(BookmarkElement node)
	{
		// A run without a parent has nowhere to put the cut-off piece, so it cannot be split.
		return node instanceof TextElement2 && node.getParent() != null;
	}

	/**
	 * The shape (node type 18) that holds the node, whose picture an image tag sets; null outside
	 * any shape.
	 */
	static Block findField(BookmarkElement node)
	{
		return (Block)node.getAncestor(18);
	}
}
