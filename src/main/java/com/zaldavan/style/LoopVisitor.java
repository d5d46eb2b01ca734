/*
 * Walks a PositionTable from a start position and passes each entry's value to a subclass for as
 * long as the entry key matches. bind must be called before currentKey or runWhileKey, because
 * both read the cursor it sets.
 */
package com.zaldavan.style;

import imaging.PositionMatch;
import imaging.PositionTable;

abstract class LoopVisitor
{
    private DocumentConverter context;
    private PositionMatch cursor;

    void bind(DocumentConverter context, PositionTable map, int startPos)
    {
        this.context = context;
        cursor = map.findAtOrAfter(startPos);
    }

    int currentKey()
    {
        return cursor.key;
    }

    void runWhileKey(int targetKey) throws Exception
    {
        // The loop stops on the first non-matching key or after the last entry. The cursor is left
        // on that entry, so currentKey reports where the next run starts.
        do
        {
            if (cursor.key != targetKey)
            {
                break;
            }
            processItem(context, cursor.value);
            if (cursor.isLast())
            {
                break;
            }
            cursor.moveToNextItem();
        } while (true);
    }

    protected abstract void processItem(DocumentConverter documentconverter, int i)
        throws Exception;
}
