package com.zaldavan.style;

/**
 * Plain holder of layout positions plus a bit field; the id methods each test one bit of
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
    boolean isEndPosId()
    {
        return (this.flags & 0x20) != 0;
    }
    boolean isLengthId()
    {
        return (this.flags & 0x40) != 0;
    }
    boolean isIndexId()
    {
        return (this.flags & 0x80) != 0;
    }
}
