package com.zaldavan.style;

/**
 * A singly linked node. next is null at the tail.
 */
class PathNode
{
    public Anchor start;
    public Anchor end;
    public LongPoint point;
    
    public PathNode next;
}
