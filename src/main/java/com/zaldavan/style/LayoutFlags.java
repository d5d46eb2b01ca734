package com.zaldavan.style;

/**
 * Plain holder of layout positions plus a bit field; the hasFlag methods each test one bit of
 * flags.
 */
class LayoutFlags
{
    int startPos;
    int flags;
    int length;
    int index;
    int endPos;
    /**
     * True when bit 0x20 is set, whatever the other bits are.
     */
    boolean hasFlag20()
    {
        return (this.flags & 0x20) != 0;
    }
    boolean hasFlag40()
    {
        return (this.flags & 0x40) != 0;
    }
    boolean hasFlag80()
    {
        return (this.flags & 0x80) != 0;
    }
}
