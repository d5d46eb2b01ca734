/*
 * Steps a TreeCursor through the nodes of a ListItemSource range, stopping on each node that
 * passes the bookmark scope test, or on any node when includeCurrent is set. advanceTo does the
 * moving and registers the iterator as the cursor's move listener, so onCursorMove can redirect
 * the cursor at alias or link nodes. As an Iterator, hasNext performs the advance and next only
 * returns the current node, so each next must follow exactly one hasNext. resolve and its helpers
 * turn the current node into a copy limited to the range and the bookmark's child bounds.
 */
package com.zaldavan.style;

import java.util.Iterator;

/**
 *  Iterates through nodes enumerated from a node enumeration context
 */

class NodeIterator2 implements CursorMoveListener, Iterator
{
    /**
     *  @param context
     *  Node enumeration context
     *  */
    NodeIterator2(ListItemSource context)
    {
        this(context, false);
    }

    protected NodeIterator2(ListItemSource context, boolean includeCurrent)
    {
        this.context = context;
        this.includeCurrent = includeCurrent;
    }

    boolean canAdvance()
    {
        return advance(true);
    }

    boolean advance(boolean down)
    {
        return advanceTo(down, true);
    }

    boolean advanceTo(boolean down, boolean skipDescendants)
    {
        // advanceTo returns false at once for an empty range or one touching the document edge.
        // The first call copies the range start into the cursor and may stop there without moving.
        // Later moves stop on boundary hits; with skipDescendants they keep moving past end
        // positions and past moves that stay on the same node. The outer loop repeats until
        // acceptsCurrent agrees.
        if(context.touchesDocumentEdge() || context.isEmpty())
            return false;
        if(cursor == null)
        {
            cursor = context.getStart().copy();
            // When the start is not a boundary, the start node itself can be the first result;
            // otherwise the first result is found by moving.
            if(context.startIsNotBoundary() && acceptsCurrent())
                return true;
        }
        if(isAtBoundary(true))
            return false;
        do
        {
            BookmarkElement oldCurrent = current();
            do
            {
                // Passing this as the listener makes the cursor call onCursorMove during the move,
                // which may replace the cursor.
                if(!cursor.moveTo(null, true, down, true, !skipDescendants, true, this))
                    return false;
                if(isAtBoundary(skipDescendants))
                    return false;
            } while(skipDescendants && (cursor.isAtEnd() || current() == oldCurrent));
        } while(!acceptsCurrent());
        return true;
    }

    /**
     * Determines whether the cursor has reached the end boundary of the context.
     */
    private boolean isAtBoundary(boolean atStart)
    {
        // Only a cursor on the range's end node can be at a boundary. If that node is also the
        // start node, or the end is not a boundary, the test is: at end with atStart set, or the
        // exact end position with atStart clear. Otherwise it is always a boundary. advanceTo
        // passes skipDescendants as atStart.
        if(isLastSegment())
        {
            if(isFirstSegment() || context.endIsNotBoundary())
            {
                if(cursor.isAtEnd() && atStart)
                    return true;
                if(!atStart && cursor.isSamePosition(context.getEnd()))
                    return true;
            } else
            {
                return true;
            }
        }
        return false;
    }

    /**
     *  Determines whether the current node is accepted by the iterator. */
    private boolean acceptsCurrent()
    {
        return includeCurrent || matchesCurrent();
    }

    /**
     *  Determines whether the current node matches the node enumeration context.
     *  */
    protected boolean matchesCurrent()
    {
        return matches(current());
    }

    protected boolean matches(BookmarkElement node)
    {
        // Without a bookmark every node matches, and so does the bookmark node itself. Otherwise
        // the getAncestor(5) chain is climbed until the bookmark node appears; if it never
        // appears, there is no match. The last node before the bookmark matches outright if it
        // isEnd. Otherwise its container (the node itself if isTop, else its getAncestor(7)) must
        // sit at an index within the bookmark start and end, inclusive: bounds 2 and 4 accept 3
        // and reject 5.
        if(context.hasBookmark() && node != context.getBookmarkNode())
        {
            BookmarkElement topLevelNode = node;
            while(true)
            {
                BookmarkElement parent = topLevelNode.getAncestor(5);
                if(parent == null)
                    return false;
                if(parent == context.getBookmarkNode())
                {
                    if(NodeTypes.isEnd(topLevelNode))
                        return true;
                    BookmarkElement container = NodeTypes.isTop(topLevelNode) ? topLevelNode : topLevelNode.getAncestor(7);
                    if(container == null)
                        return false;
                    int nodeIndex = container.getParent().indexOf(container);
                    return nodeIndex >= context.getBookmarkStart() && nodeIndex <= context.getBookmarkEnd();
                }
                topLevelNode = parent;
            }
        } else
        {
            return true;
        }
    }

    /**
     *  Determines whether the specified node resides inside the bookmark node.
     *  */
    private boolean isInsideTarget(BookmarkElement node)
    {
        // collectNode uses this result to decide whether the copied children of a node must pass
        // matches.
        if(!context.hasBookmark())
        {
            return false;
        } else
        {
            BookmarkElement target = context.getBookmarkNode();
            return node == target || NodeTypes.isEnd(node) && node.getParent() == target;
        }
    }

    /**
     *  Produces the node at the current position that the enumeration context is
     * resolved to.
     *   */
    BookmarkElement resolveAt(ElementFilter iteratorResolver, int behavior) throws Exception
    {
        // Behavior 0 copies in text-only backward mode. Behavior 1 turns backward off and uses
        // text-only only for type-21 nodes. Any other value throws IllegalArgumentException.
        boolean textOnly = isTextBehavior(behavior);
        boolean ascending = isBackward(behavior);
        return resolve(current(), iteratorResolver, null, textOnly, ascending);
    }

    /**
     *  Creates a copy of the specified node as resolved by the enumeration context
     *  scope.
     *  */
    protected BookmarkElement resolve(BookmarkElement originalNode, ElementFilter iteratorResolver, CopyOptions listener, boolean textOnly, boolean backward)
        throws Exception
    {
        BookmarkElement node = collectNode(originalNode, listener, textOnly, backward, true);
        if(node == null)
            return null;
        // For type-21 nodes, the copy is cut to the range. Text starts at the start offset only on
        // the first segment, and ends at the end offset only on the last segment whose end cursor
        // is not at end. Example: 6 characters, first segment with start offset 2, not last:
        // offsetEnd 6, length 4, so subRun(2, 4, ...) replaces the node. A full-length span keeps
        // the copy as it is.
        if(originalNode.getNodeType() == 21)
        {
            TreeCursor start = getRange().getStart();
            TreeCursor end = getRange().getEnd();
            TextElement2 run = (TextElement2)node;
            int textStart = isFirstSegment() ? start.getOffset() : 0;
            int offsetEnd = isLastSegment() ? end.isAtEnd() ? run.getText().length() : end.getOffset() : run.getText().length();
            int length = offsetEnd - textStart;
            if(length < run.getText().length())
                node = run.subRun(textStart, length, !textOnly);
        }
        // Filters see both the original node and the possibly trimmed copy.
        if(iteratorResolver != null)
            node = iteratorResolver.applyFilters(originalNode, node, backward, listener);
        return node;
    }

    /**
     *  Copies the specified node and, when requested, its matching children.
     *  */
    private BookmarkElement collectNode(BookmarkElement node, CopyOptions listener, boolean textOnly, boolean backward, boolean checkOwner)
        throws Exception
    {
        // With checkOwner, nodes outside the bookmark scope are dropped, and isExcluded can drop
        // more. Without textOnly the original node is returned uncopied. Otherwise a shallow clone
        // is made. Only in backward mode, for composite nodes, are the children copied recursively
        // and appended, and they are scope-checked only when the parent is the bookmark target.
        if(checkOwner && !matches(node))
            return null;
        if(isExcluded(node))
            return null;
        if(!textOnly)
            return node;
        BookmarkElement copy = node.cloneNode(false, listener);
        if(backward && node.isComposite())
        {
            BookmarkSource container = (BookmarkSource)node;
            BookmarkSource containercopy = (BookmarkSource)copy;
            boolean insideTarget = isInsideTarget(node);
            for(BookmarkElement child = container.getFirstChild(); child != null;)
            {
                BookmarkElement childCopy = collectNode(child, listener, true, true, insideTarget);
                if(childCopy != null)
                    containercopy.appendChildNode(childCopy);
                child = child.getNextSibling();
            }

        }
        return copy;
    }

    /**
     *  Determines whether the specified node must be excluded from the collection.
     *  
     *  @param node The node to check
     *  @return True, the node must be excluded from the collection
     */
    protected boolean isExcluded(BookmarkElement node)
    {
        return false;
    }

    private boolean isTextBehavior(int behavior)
    {
        switch(behavior)
        {
        case 0:
            return true;

        case 1:
            return current().getNodeType() == 21;
        }
        throw new IllegalArgumentException("Parameter name: behavior");
    }

    private boolean isBackward(int behavior)
    {
        switch(behavior)
        {
        case 0:
            return true;

        case 1:
            return false;
        }
        throw new IllegalArgumentException("Parameter name: behavior");
    }

    /**
     *  Called after a navigation action has been handled.
     *  */
    public void onMove(int action)
    {
    }

    protected static BookmarkElement resolveAlias(BookmarkElement element)
    {
        if(element == null)
            return null;
        // Type-3 nodes stand for their parent; any other node is returned unchanged, and null
        // yields null.
        return element.getNodeType() != 3 ? element : element.getParent();
    }

    protected static BookmarkElement resolveLink(BookmarkElement element)
    {
        try
        {
            if(element == null)
                return null;
            BookmarkElement firstChild;
            // Type 3 resolves to its first child as a RangeHolder; type 4 resolves to the first
            // child of its parent's body, or null when there is no body. Anything else resolves to
            // itself. Checked exceptions are rethrown wrapped in RuntimeException.
            switch(element.getNodeType())
            {
            case 3:
                firstChild = ((RangeHolder)element).getFirstChild();
                break;

            case 4:
                RangeHolder section = ((ElementWrapper)element.getParent()).getBody();
                return section == null ? null : section.getFirstChild();

            default:
                return element;
            }
            return firstChild;
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean hasNext()
    {
        // Each call moves the cursor, so calling hasNext twice without next skips a node.
        return canAdvance();
    }

    @Override
    public Object next()
    {
        // Does not move the cursor; returns the node the last hasNext stopped on, or null before
        // the first hasNext.
        return current();
    }

    @Override
    public void onCursorMove(int action)
    {
        // Action 4 moves the cursor to the end of the resolved alias, and action 5 moves it to the
        // start of the resolved link target, each only when resolution changes the node. The
        // onMove hook runs afterwards for every action.
        switch(action)
        {
        case 4:
            BookmarkElement aliasResolved = resolveAlias(current());
            if(aliasResolved != current())
                cursor = TreeCursor.createAtEnd(aliasResolved);
            break;

        case 5:
            BookmarkElement target = resolveLink(current());
            if(target != current())
                cursor = TreeCursor.createAtStart(target);
            break;
        }
        onMove(action);
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    protected boolean isFirstSegment()
    {
        // First and last segment compare nodes only, not offsets; resolve uses them to choose
        // between whole-text and offset bounds.
        return context.getStart().isSameNode(cursor);
    }

    protected boolean isLastSegment()
    {
        return context.getEnd().isSameNode(cursor);
    }

    ListItemSource getRange()
    {
        return context;
    }

    BookmarkElement current()
    {
        return cursor != null ? cursor.getNode() : null;
    }

    /**
     *  @return
     *  Returns a cursor object pointing to the current node. */
    TreeCursor getCursor()
    {
        return cursor;
    }

    /**
     *  Enumeration context
     *  */
    private ListItemSource context;

    /**
     *  Determines whether the iterator must accept the current node. */
    private boolean includeCurrent;

    /**
     *  Provides position of the current node
     *  */
    private TreeCursor cursor;
}
