package com.zaldavan.style;

/**
 * A change to the document tree: the node, its parent before and after, and the action (0 when
 * the node is inserted, 1 when it is removed).
 */
class ElementEvent
{
	private BookmarkElement element;
	private BookmarkElement oldParent;
	private BookmarkElement newParent;
	/**
	 * 0 means inserted and 1 means removed; no other value is checked here.
	 */
	private int action;

	/**
	 * The fields are set once, since the class has no setters.
	 */
	ElementEvent(BookmarkElement element, BookmarkElement oldParent, BookmarkElement newParent, int action)
	{
		this.element = element;
		this.oldParent = oldParent;
		this.newParent = newParent;
		this.action = action;
	}

	BookmarkElement getElement()
	{
		return element;
	}

	BookmarkElement getOldParent()
	{
		return oldParent;
	}

	BookmarkElement getNewParent()
	{
		return newParent;
	}

	int getAction()
	{
		return action;
	}
}
