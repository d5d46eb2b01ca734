/*
 * Copies the width and height of the first type-18 node in a source sequence onto the first
 * type-18 node in each range it is applied to. If either side has no such node, nothing changes.
 */
package com.zaldavan.style;

import java.util.Iterator;

class LinkMerger implements RangeHandler
{
    LinkMerger(Iterable source)
    {
        src = source;
    }

    @Override
    public void apply(ListItemSource range) throws Exception
    {
        Block headerSrc = findHeader(src);
        // The range is cast to Iterable, so it must also iterate over its nodes.
        Block headerDest = findHeader((Iterable) range);

        if (headerSrc != null && headerDest != null)
        {
            headerDest.setWidth(headerSrc.getWidth());
            headerDest.setHeight(headerSrc.getHeight());
        }
    }

    private static Block findHeader(Iterable iterable)
    {
        Iterator<BookmarkElement> iterator = iterable.iterator();
        while (iterator.hasNext())
        {
            BookmarkElement node = iterator.next();

            if (node.getNodeType() != 18)
            {
                continue;
            }

            return (Block)node;
        }

        return null;
    }

    private Iterable src;
}
