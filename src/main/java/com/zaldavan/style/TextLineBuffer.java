package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;

/**
 * Maintains a list of text buffers, one per depth.
 */
class TextLineBuffer
{
    // The index of the active buffer
    private int depth;
    private ArrayList buffers = new ArrayList();

    // Retrieves the active buffer, creating missing buffers first.
    StringBuilder currentBuffer()
    {
        // Number of buffers still missing. With depth 2 and one buffer present, two are added,
        // giving indices 0 to 2. A zero or negative value adds none.
        int min = depth - buffers.size() + 1;

        for (int n = 0; n < min; n++)
            ListUtils.addAndGetIndex(buffers, new StringBuilder());

        return bufferAt(depth);
    }

    int getDepth()
    {
        return depth;
    }

    void setDepth(int value)
    {
        depth = value;
    }

    // Retrieves the total amount of text buffers in this
    // collection.
    int bufferCount()
    {
        return buffers.size();
    }

    StringBuilder bufferAt(int index)
    {
        return (StringBuilder)buffers.get(index);
    }
}
