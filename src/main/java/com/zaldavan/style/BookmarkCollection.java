package com.zaldavan.style;

import imaging.Checks;
import java.util.Iterator;

/**
 * Provides access to bookmarks of an element.
 **/
public class BookmarkCollection implements Iterable<BookmarkRange>
{
    private NodeList4 bookmarks;

    /**
     * A container without children gets the shared empty list, so an empty container always
     * reports zero bookmarks.
     */
    BookmarkCollection(BookmarkElement container)
    {
        if (container.hasChildren())
            bookmarks = ((BookmarkSource)container).createRange(9, true);
        else
            bookmarks = EmptyNodeList.EMPTY;
    }

    /**
     * Returns number of bookmarks.
     **/
    public int getCount()
    {
        return bookmarks.getCount();
    }

    /**
     * Provides BookmarkRange object, which represents range of nodes that makes
     * up bookmark.
     **/
    public BookmarkRange get(int index)
    {
        return ((NamedNode)bookmarks.get(index)).toInfo();
    }

    /**
     * Returns bookmarks with specified name.
     **/
    public BookmarkRange getByName(String name)
    {
        Checks.checkNotNull((Object)name, "bookmarkName");

        for (NamedNode bookmark : (NodeList4<NamedNode>)bookmarks)
        {
            if (Checks.areEqual(name, bookmark.getName()))
                return bookmark.toInfo();
        }

        // Null when no bookmark has that name; the first match by name wins.
        return null;
    }

    /**
     * The names of the bookmarks, in document order.
     **/
    String[] getNames()
    {
        String[] names = new String[bookmarks.getCount()];
        for (int i = 0; i < names.length; i++)
            names[i] = ((NamedNode)bookmarks.get(i)).getName();
        return names;
    }

    /**
     * Position of the first bookmark with the key, or -1 when absent.
     */
    int indexOf(String key)
    {
        int index = 0;

        for (NamedNode element : (NodeList4<NamedNode>)bookmarks)
        {
            if (Checks.areEqual(key, element.getName()))
                return index;

            index++;
        }

        // Not found.
        return -1;
    }

    /**
     * Removes the specified bookmark and its content.
     **/
    public void delete(BookmarkRange bookmark) throws Exception
    {
        // Null is rejected here, so removeByName with an unknown name throws instead of doing
        // nothing.
        if (bookmark == null)
            throw new IllegalArgumentException("bookmark");

        bookmark.removeContents();
    }

    /**
     * Removes the bookmark with the specified name and its content.
     **/
    public void removeByName(String bookmarkName) throws Exception
    {
        Checks.checkNotNull((Object)bookmarkName, "bookmarkName");

        this.delete(getByName(bookmarkName));
    }

    /**
     * Removes the bookmark with the specified index and its content.
     **/
    public void removeAt(int index) throws Exception
    {
        delete(this.get(index));
    }

    /**
     * Removes all bookmarks.
     **/
    public void clear() throws Exception
    {
        // Count is read once and index 0 removed each pass, because each removal shifts the rest
        // down.
        int count = this.getCount();
        while (count > 0)
        {
            this.removeAt(0);
            --count;
        }
    }

    /**
     * Returns an iterator over all bookmarks.
     **/
    @Override
    public Iterator iterator()
    {
        return new BookmarkIterator(this.bookmarks);
    }

    /**
     * hasNext moves forward and stores the bookmark; next only returns it, so next must follow a
     * successful hasNext and repeated hasNext calls skip items.
     */
    private class BookmarkIterator implements Iterator
    {
        private NodeList4 items;
        private int index;
        private NamedNode current;

        BookmarkIterator(NodeList4 nodeList)
        {
            this.items = nodeList;
            this.reset();
        }

        /**
         * Provides the bookmark. Do not call this method if hasNext returns
         * false.
         **/
        @Override
        public Object next()
        {
            return this.current.toInfo();
        }

        /**
         * Advances to the next bookmark. Returns false if there are no more
         * bookmarks.
         **/
        @Override
        public boolean hasNext()
        {
            // Relies on item returning null past the end to stop the iteration.
            BookmarkElement currentBookmark = items.get(index + 1);
            if (currentBookmark != null)
            {
                index += 1;
                this.current = (NamedNode)currentBookmark;
                return true;
            }
            else
                return false;
        }

        public void reset()
        {
            // Starts at -1 so the first hasNext looks at index 0.
            this.index = -1;
            this.current = null;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }
}
