/*
 * Maps character offsets in the text of a node tree to the node whose text starts at or before
 * them, and to that start offset. The tree is flattened into an ordered offset list at
 * construction, and again whenever the document's version differs from the one captured at the
 * last build. The position found for the last queried offset is cached between calls.
 */
package com.zaldavan.style;

import imaging.CharsetMap;
import java.util.Iterator;

class TextPositionIndex
{
    private int currentIndex;

    private int cachedOffset;

    private int version;

    private CharsetMap offsets;

    private BookmarkElement root;

    TextPositionIndex(BookmarkElement root)
    {
        currentIndex = -1;
        cachedOffset = -1;
        offsets = new CharsetMap();
        this.root = root;
        version = root.getDocument().getVersion();
        indexNode(root, 0);
    }

    BookmarkElement getElement(int index)
    {
        if(version != root.getDocument().getVersion())
            rebuild();
        return (BookmarkElement)offsets.valueAt(lookupIndex(index));
    }

    int getOffset(int index)
    {
        if(version != root.getDocument().getVersion())
            rebuild();
        return offsets.keyAt(lookupIndex(index));
    }

    private int lookupIndex(int index)
    {
        // Only the last queried offset is cached; rebuild resets it, so a position from an older
        // list is not reused.
        if(index != currentIndex)
        {
            currentIndex = index;
            cachedOffset = findSegment(index);
        }
        return cachedOffset;
    }

    // Binary search for the segment whose start offset is the greatest one not above the given offset.
    private int findSegment(int offset)
    {
        // Example: starts 0, 3, 5 and offset 4 give position 1, since 3 ≤ 4 < 5. An offset below
        // the first start falls out of the loop and returns 0.
        int low = 0;
        int high = offsets.size();
        while(low <= high)
        {
            int middle = low + high >> 1;
            int offsetAt = offsets.keyAt(middle);
            int offsetAtNext = middle + 1 >= offsets.size() ? 2147483647 : offsets.keyAt(middle + 1);
            if(offset < offsetAt)
            {
                high = middle - 1;
                continue;
            }
            if(offset < offsetAtNext)
                return middle;
            low = middle + 1;
        }

        return 0;
    }

    /**
     * Returns the text length of node. Composite children are indexed first at increasing offsets;
     * then the container's own string content, if any, is recorded at the offset just past them.
     * Children of lengths 3 and 2 at offset 0 plus one character of own content give entries 0, 3
     * and 5 and a return of 6. Empty nodes get no entry, so entries are added in increasing offset
     * order, which findSegment depends on.
     */
    private int indexNode(BookmarkElement node, int offset)
    {
        if(node.isComposite())
        {
            BookmarkSource container = (BookmarkSource)node;
            int length = 0;
            int childLength;
            for(Iterator iterator = container.getChildNodes().iterator(); iterator.hasNext(); offset += childLength)
            {
                BookmarkElement child = (BookmarkElement)iterator.next();
                childLength = indexNode(child, offset);
                length += childLength;
            }

            String stringContent = container.getStringContent();
            if(stringContent.length() > 0)
            {
                offsets.add(offset, container);
                length += stringContent.length();
            }
            return length;
        }
        String text = node.getTextContent();
        if(text.length() > 0)
            offsets.add(offset, node);
        return text.length();
    }

    private void rebuild()
    {
        // The cache is cleared along with the entries, because cached positions refer to the old
        // list.
        currentIndex = -1;
        cachedOffset = -1;
        version = root.getDocument().getVersion();
        offsets.clear();
        indexNode(root, 0);
    }
}
