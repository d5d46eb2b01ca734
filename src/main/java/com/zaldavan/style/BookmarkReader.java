package com.zaldavan.style;

/**
 * Reads w:bookmarkStart and w:bookmarkEnd. The start keeps its name under its w:id in the parse
 * context's store until the end with the same id pairs with it; an end whose id was never opened,
 * or was already closed, adds nothing.
 */
class BookmarkReader
{
	static void addRange(ParseContext context)
	{
		CommentInfo bookmark = new CommentInfo(context.getReader());
		// A start without an id is dropped whole: nothing is stored, so no end can pair with it.
		if (!bookmark.hasId())
			return;
		context.getStore().put(bookmark.getId(), bookmark.getName());
		NamedNode start = new NamedNode(context.getRoot(), bookmark.getName());
		// Table column bookmarks: the stored sub-level is one past the last column.
		if (bookmark.getColFirst() >= 0 && bookmark.getColLast() >= 0)
		{
			start.setLevel(bookmark.getColFirst());
			start.setSubLevel(bookmark.getColLast() + 1);
		}
		context.insertNode(start);
	}

	static void removeRange(ParseContext context)
	{
		CommentInfo bookmark = new CommentInfo(context.getReader());
		// Removing the id pairs and closes it at once, so a second end with the same id finds
		// nothing.
		String name = (String)context.getStore().remove(bookmark.getId());
		if (name != null)
			context.insertNode(new BookmarkEnd(context.getRoot(), name));
	}
}
