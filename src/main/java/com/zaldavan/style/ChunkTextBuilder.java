/*
 * Flattens a node tree into one string. For each piece of text it appends, it records the piece's
 * start offset and source node, so a text position can be mapped back to its node. Each
 * constructor walks the tree once with collect, which asks classify whether to keep a node's text,
 * skip the node, skip only its own text, or collapse it to one character. When a range is given,
 * text is kept only from the range's start node through its end node. reset rebuilds the text and
 * the map, and getChunk and getOffset share a one-entry lookup cache.
 */
package com.zaldavan.style;

import java.util.Iterator;
import imaging.CharsetMap;
import imaging.ObjectUtils;
import imaging.TextBuilders;

class ChunkTextBuilder
{
    private BookmarkElement root;
    /**
     * Optional range; when null, the whole tree is read as text.
     */
    private ListItemSource context;

    /**
     * Nesting count of type-22 nodes minus type-24 nodes; while it is above zero, nodes in between
     * give no text of their own.
     */
    private int depth;
    private boolean inWordBlock;

    /**
     * Keys are the start positions of the appended pieces, added in strictly increasing order
     * because every appended piece is non-empty; findChunkIndex's binary search relies on this
     * order.
     */
    private CharsetMap offsets;
    private StringBuilder buffer;
    private String cachedText;

    /**
     * The last position looked up, with the entry index found for it in cachedOffset; -1 means no
     * lookup has been made yet.
     */
    private int cachedIndex = -1;
    private int cachedOffset = -1;

    /**
     * With no range, text reading is on from the first node.
     */
    ChunkTextBuilder(BookmarkElement node)
    {
        buffer = new StringBuilder();
        offsets = new CharsetMap();
        inWordBlock = true;

        this.root = node;
        this.context = null;

        collect(this.root, 0);
    }

    /**
     * With a range, text reading stays off until classify reaches the range's start node.
     */
    ChunkTextBuilder(BookmarkElement node, ListItemSource context)
    {
        buffer = new StringBuilder();
        offsets = new CharsetMap();
        inWordBlock = false;

        this.root = node;
        this.context = context;

        collect(this.root, 0);
    }

    void reset()
    {
        buffer.setLength(0);
        cachedText = null;

        offsets.clear();

        cachedOffset = -1;
        cachedIndex = -1;

        collect(this.root, 0);
    }

    /**
     * Returns the node whose piece covers text position chunkIndex.
     */
    BookmarkElement getChunk(int chunkIndex)
    {
        int j = resolveIndex(chunkIndex);
        return (BookmarkElement)offsets.valueAt(j);
    }

    /**
     * Returns the start offset of the covering piece, so chunkIndex minus this value is the
     * position inside that node's text.
     */
    int getOffset(int chunkIndex)
    {
        int j = resolveIndex(chunkIndex);
        return offsets.keyAt(j);
    }

    private int resolveIndex(int i)
    {
        if (i != cachedIndex)
        {
            cachedIndex = i;
            cachedOffset = findChunkIndex(i);
        }
        return cachedOffset;
    }

    /**
     * Binary search in which each entry covers its own key up to the next key. Example: with keys
     * 0, 5 and 9, position 7 gives mid 1 with key 5 and max 9, so the result is entry 1. A
     * position before the first key, such as -1, ends the loop and returns 0.
     */
    private int findChunkIndex(int chunkIndex)
    {
        int start = 0;
        int end = offsets.size();

        while (start <= end)
        {
            int mid = (start + end) >> 1;
            int key = offsets.keyAt(mid);
            // The last entry has no upper bound, so any position at or past its key lands there.
            int max = (mid + 1) < offsets.size() ? offsets.keyAt(mid + 1) : Integer.MAX_VALUE;

            if (chunkIndex < key)
            {
                end = mid - 1;
                continue;
            }
            if (chunkIndex < max)
            {
                return mid;
            }

            start = mid + 1;
        }

        return 0;
    }

    /**
     * collect calls this only with non-empty text.
     */
    private void appendText(int originalIndex, BookmarkElement node, String text)
    {
        TextBuilders.appendIfNotNull(buffer, text);
        offsets.add(originalIndex, node);
    }

    // 0: keep the node's text, 1: skip the node, 2: skip its own text, 3: collapse it to one character
    private int classify(BookmarkElement node)
    {
        // The end node's own text is kept, and text reading is off for the nodes that follow it.
        if (context != null && node == context.getEnd().getNode())
        {
            inWordBlock = false;
            return 0;
        }

        // The start node's own text is skipped; reading begins with the nodes after it.
        if (context != null && node == context.getStart().getNode())
        {
            inWordBlock = true;
            return 2;
        }

        if (!inWordBlock)
        {
            return 2;
        }

        // Only the outermost type-22 node keeps its text; nested ones, and everything before the
        // matching type-24 node, give no text of their own.
        if (node.getNodeType() == 22)
        {
            ++depth;
            return depth != 1 ? 2 : 0;
        }

        if (node.getNodeType() == 24)
        {
            --depth;
            return 2;
        }

        if (depth > 0)
        {
            return 2;
        }

        // Outside such a span, these types collapse to one character, unless the node is the root
        // itself, which is read normally.
        switch (node.getNodeType())
        {
            case 5:
            case 19:
            case 20:
            case 27:
            case 33:
            {
                return node != root ? 3 : 0;
            }

            case 17:
            case 18:
            {
                return 3;
            }

            case 26:
            {
                return 0;
            }

            case 28:
            {
                return 2;
            }

            // A type-4 node below the root is skipped together with all its children.
            case 4:
            {
                return node != root ? 1 : 0;
            }
        }

        return 0;
    }

    /**
     * Must cover every type for which classify returns 3; any other type throws.
     */
    private static char collapseCharOf(BookmarkElement node)
    {
        switch (node.getNodeType())
        {
            case 5:
            {
                return 57350;
            }
            case 19:
            {
                return 57365;
            }
            case 20:
            {
                return 57364;
            }
            case 27:
            {
                return 57352;
            }
            case 33:
            {
                return 57360;
            }
            case 17:
            case 18:
            {
                return 57345;
            }
        }
        throw new IllegalStateException("Unexpected collapse character.");
    }

    /**
     * Returns how many characters this node added, which the caller adds to the offset of the next
     * sibling. Example: a container at offset 10 whose two children add 3 and 4 characters places
     * its closing text at 17 and returns 7 plus that text's length.
     */
    private int collect(BookmarkElement node, int offset)
    {
        int kind = classify(node);

        if (kind == 1)
        {
            return 0;
        }

        if (kind == 3)
        {
            char c = collapseCharOf(node);
            appendText(offset, node, Character.toString(c));
            return 1;
        }

        // Composites recurse even when kind is 2, so skipping a container's own text does not hide
        // its children.
        if (node.isComposite())
        {
            BookmarkSource container = (BookmarkSource)node;

            int count = 0;

            Iterator<BookmarkElement> iterator = container.getChildNodes().iterator();
            while (iterator.hasNext())
            {
                BookmarkElement node2 = iterator.next();
                int count2 = collect(node2, offset);
                offset += count2;
                count += count2;
            }

            // Classified a second time, because walking the children can change inWordBlock and
            // depth. The closing text is added unless this second call says to skip the node's own
            // text.
            int ownKind = classify((BookmarkElement)container);

            if (ownKind != 2)
            {
                String out = wordPlaceholder(container);
                if (out.length() > 0)
                {
                    appendText(offset, container, out);
                    count += out.length();
                }
            }

            return count;
        }

        if (kind == 2)
        {
            return 0;
        }

        String text = textOf(node);
        if (text.length() > 0)
        {
            appendText(offset, node, text);
        }
        return text.length();
    }

    /**
     * Built once and kept until reset clears it.
     */
    String toText()
    {
        if (cachedText == null)
        {
            cachedText = buffer.toString();
        }
        return cachedText;
    }

    /**
     * Table cells and type-22 and type-24 nodes are each written as one fixed character instead of
     * their content.
     */
    private static String textOf(BookmarkElement node)
    {
        if (node instanceof TableCellState)
        {
            return Character.toString((char)57367);
        }
        if (node.getNodeType() == 22)
        {
            return Character.toString((char)57363);
        }
        if (node.getNodeType() == 24)
        {
            return Character.toString((char)57366);
        }
        return node.getTextContent();
    }

    /**
     * For a type-8 node, picks a fixed character by case: isEndOfSection (depending on whether its
     * parent section is the last child), isEndOfCell (depending on whether the root is type 7), or
     * being the last child directly under a type-20 root. Type-6 nodes get their own character,
     * and every other node falls back to getStringContent.
     */
    private String wordPlaceholder(BookmarkSource field)
    {
        int val = 0;

        if (field.getNodeType() == 8)
        {
            Document3 currentField = (Document3)field;
            if (currentField.isEndOfSection())
            {
                if (currentField.getParentSection().isLastChild())
                {
                    val = 57366;
                } else
                {
                    val = 57359;
                }
            }
            else if (currentField.isEndOfCell())
            {
                if (root.getNodeType() == 7)
                {
                    val = 57348;
                } else
                {
                    val = 57357;
                }
            }
            else if ((root.getNodeType() != 20) || !ObjectUtils.isSameReference((field).getParent(), root) || !field.isLastChild())
            {
                val = 57357;
            } else
            {
                val = 57366;
            }
        }
        else if (field.getNodeType() == 6)
        {
            val = 57347;
        }

        if (val != 0)
        {
            return Character.toString((char) val);
        }

        return field.getStringContent();
    }
}
