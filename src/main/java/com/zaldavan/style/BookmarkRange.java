/*
 * Wraps a bookmark's start node and its end node to read, rename, replace or remove the bookmark.
 * The end is either given or found by name from the tree root in getEnd and then cached, so every
 * other method reaches it through getEnd. replaceContent trims both edges past adjacent markers of
 * other bookmarks, deletes what lies between them and appends new text. The static helpers turn a
 * start and end into a node range for package callers.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.Checks;
import imaging.StringUtils2;

/**
 * Represents the range between a bookmark start and its bookmark end.
 */
public class BookmarkRange
{
		BookmarkRange(NamedNode bookmarkStart)
		{
				Checks.checkNotNull(bookmarkStart, "bookmarkStart");
				this.bookmarkStart = bookmarkStart;
		}

		BookmarkRange(NamedNode bookmarkStart, BookmarkEnd bookmarkEnd)
		{
				this(bookmarkStart);
				Checks.checkNotNull(bookmarkEnd, "bookmarkEnd");
				this.bookmarkEnd = bookmarkEnd;
		}

		/**
		 * Gets name of current bookmark.
		 */
		public String getName()
		{
				return getStart().getName();
		}

		/**
         * Sets name of current bookmark.
         */
		public void setValue(String value) throws Exception
		{
				// The end is renamed first because an uncached getEnd searches by the start's
				// current name; renaming the start first would make that search look for the new
				// name.
				Checks.checkNotNull((Object)value, "value");
				getEnd().setName(value);
				getStart().setName(value);
		}

		/**
         * Gets text of current bookmark.
         */
		public String getText() throws Exception
		{
				return readText(false);
		}

		/**
		 * Replace content of current bookmark with new content.
		 */
		public void replaceContent(String value) throws Exception
		{
				// The edges are trimmed and the formatting is read before the deletion; the editor
				// then sits at the end marker and appends the value with that formatting.
				Checks.checkNotNull((Object)value, "value");
				trimStart();
				trimEnd();
				BorderProperties props = findSectionProps();
				FieldRemover.deleteRange(getStart(), false, getEnd(), false);
				Section rangeEditor = new Section(getStart().getDocument());
				rangeEditor.moveTo(getEnd());
				rangeEditor.setRunProperties(props, true);
				rangeEditor.appendText(value);
		}

		String readText(boolean s) throws Exception
		{
				return TextExtractor.extract(getStart(), false, getEnd(), false, s);
		}

		/**
		 * Skips back over preceding start or end markers of differently named bookmarks. If any
		 * were skipped, the start is reinserted relative to the first node that is not one
		 * (possibly null), so those markers no longer precede it directly.
		 */
		private void trimStart()
		{
				if (getStart() == null)
				{
						return;
				}
				BookmarkElement node = getStart();
				do
				{
						node = node.getPrevSibling();
				}
				while (node != null && isOutside(node));
				if (getStart().getPrevSibling() != node)
				{
						getStart().getParent().insertAfter(getStart(), node);
				}
		}

		/**
		 * Same walk as trimStart, over the following siblings and using insertBefore.
		 */
		private void trimEnd() throws Exception
		{
				if (getEnd() == null)
				{
						return;
				}
				BookmarkElement node = getEnd();
				do
				{
						node = node.getNextSibling();
				}
				while (node != null && isOutside(node));
				if (getEnd().getNextSibling() != node)
				{
						getEnd().getParent().insertBefore(getEnd(), node);
				}
		}

		/**
		 * True only for a marker of a bookmark with another name; any other node, including a
		 * marker with this name, stops the trimming walks.
		 */
		private boolean isOutside(BookmarkElement node)
		{
				NamedNode start = Cast.cast(node, NamedNode.class);
				if (start != null && !Checks.areEqual(getName(), start.getName()))
				{
						return true;
				}
				BookmarkEnd end = Cast.cast(node, BookmarkEnd.class);
				if (end != null && !Checks.areEqual(getName(), end.getName()))
				{
						return true;
				}
				return false;
		}

		/**
		 * Uses the attributes of the nearest preceding BaseLayoutEntity; when there is none, the
		 * start's parent must be a Document3 or the cast fails.
		 */
		private BorderProperties findSectionProps()
		{
				BookmarkElement node = bookmarkStart.getPrevSibling();
				while(node != null && !(node instanceof BaseLayoutEntity)) 
				{
						node = node.getPrevSibling();
				}
				if (node != null)
				{
						return ((BaseLayoutEntity)node).getAttributesField();
				}
				return ((Document3) bookmarkStart.getParent()).getBreakFont();
		}

		public NamedNode getStart()
		{
				return bookmarkStart;
		}

		private NamedNode bookmarkStart;

		/**
		 * Gets the bookmark end, looking it up by name if not yet known.
		 */
		public BookmarkEnd getEnd() throws Exception
		{
				// The search starts at the root above the start, so the start must still be
				// attached when the end is first needed.
				if (bookmarkEnd == null)
				{
						bookmarkEnd = BookmarkFinder.requireBookmark(findFirstNode(bookmarkStart), getName());
				}
				return bookmarkEnd;
		}

		/**
         * Removes the bookmark start and bookmark end nodes.
         */
		public void removeContents() throws Exception
		{
				// The end goes first because resolving it by name needs the start still in place.
				getEnd().remove();
				getStart().remove();
		}

		private BookmarkEnd bookmarkEnd;

		ListItemSource getRange() throws Exception
		{
				return rangeSource(getStart(), getEnd());
		}

		/**
		 * A start of type 9 without a marker moves forward over following marker-less type 9
		 * siblings, and an end of type 10 moves back over preceding type 10 siblings. The flags
		 * record whether each final edge has that type.
		 */
		ListItemSource findRange() throws Exception
		{
				ListItemSource range = getRange();
				BookmarkElement start = range.getStart().getNode();
				if (start.getNodeType() == 9 && !((NamedNode)start).hasMarker())
				{
						while (true)
						{
								BookmarkElement next = start.getNextSibling();
								if (next == null || next.getNodeType() != 9 || ((NamedNode)next).hasMarker())
								{
										break;
								}
								start = next;
						}
				}
				BookmarkElement end = range.getEnd().getNode();
				if (end.getNodeType() == 10)
				{
						while (true)
						{
								BookmarkElement previous = end.getPrevSibling();
								if (previous == null || previous.getNodeType() != 10)
								{
										break;
								}
								end = previous;
						}
				}
				return new ListItemSource(start, start.getNodeType() == 9, end, end.getNodeType() == 10, Cast.cast(start, NamedNode.class));
		}

		/**
		 * Type 22 opens a level, and type 23, or type 24 whose flag is false, closes one. The
		 * first close with no level open moves the range start to findBoundary. Example: 22, 23,
		 * 23 gives depth 1, then 0, then an unmatched close at the second 23. With no such close,
		 * the plain range is returned.
		 */
		static ListItemSource rangeSource(NamedNode start, BookmarkEnd end)
		{
				int depth = 0;
				BookmarkElement last = extendStart(start, end);
				ListItemSource range = new ListItemSource(start, false, last, false, start);
				for (BookmarkElement node : range)
				{
						boolean flag = false;
						switch (node.getNodeType())
						{
						case 22:
								depth++;
								break;

						case 23:
								flag = true;
								break;

						case 24:
								flag = !((Drawable)node).getFlag();
								break;

						default:
								break;
						}
						if (flag)
						{
								if (depth == 0)
								{
										BookmarkElement first = findBoundary(start, node);
										return new ListItemSource(first, true, last, false, start);
								}
								depth--;
						}
				}

				return range;
		}

		// Widens the end of the range to enclosing nodes while no other content follows it there.
		private static BookmarkElement extendStart(NamedNode start, BookmarkEnd end)
		{
				// Trace: if only text-like nodes follow the end inside its type 8 parent, that
				// parent becomes the candidate; if only text-like nodes follow the parent too, the
				// paragraph container above is returned. Meeting the start or other content
				// returns the current candidate.
				if (end.getParent().getNodeType() == 8 && NodeTypes.isParagraphContainer(end.getParent().getParent()))
				{
						BookmarkElement node = end;
						while (true)
						{
								for (BookmarkElement sibling = node.getParent().getLastChild(); sibling != node; sibling = sibling.getPrevSibling())
								{
										if (sibling == start || !NodeTypes.isTextLike(sibling))
										{
												return node;
										}
								}
								node = node.getParent();
								if (NodeTypes.isParagraphContainer(node))
								{
										return node;
								}
						}
				}
				return end;
		}

		/**
		 * Returns the first run-like, non-text-like node after the start when it has type 22, and
		 * the fallback otherwise, including when the cursor cannot move.
		 */
		private static BookmarkElement findBoundary(BookmarkElement start, BookmarkElement fallback)
		{
				TreeCursor cursor = TreeCursor.createAtStart(start);
				do
				{
						if (!cursor.moveTo(null, false, true, true, false, false))
						{
								break;
						}
						BookmarkElement node = cursor.getNode();
						if (NodeTypes.isRunLike(node) && !NodeTypes.isTextLike(node))
						{
								fallback = node.getNodeType() != 22 ? fallback : node;
								break;
						}
				}
				while (true);
				return fallback;
		}

		/**
		 * Example: a 50-character value comes back as its first 40 characters, and a 12-character
		 * one is unchanged.
		 */
		static String truncate(String value)
		{
				if (!Checks.hasText(value))
				{
						return value;
				} 
				else
				{
						return value.length() > 40 ? StringUtils2.left(value, 40) : value;
				}
		}

		/**
		 * Without a parent, the start is cast to BookmarkSource and its first child is returned;
		 * otherwise the result is the topmost ancestor.
		 */
		private static BookmarkElement findFirstNode(BookmarkElement node)
		{
				if (node.getParent() == null)
				{
						return ((BookmarkSource) node).getFirstChild();
				}
				for (; node.getParent() != null; node = node.getParent()) { }
				return node;
		}
}
