/*
 * Singly linked node holding two hull vertices, a point and the next node.
 */
package com.zaldavan.style;

class PathNode
{
    public HullVertex start;
    public HullVertex end;
    public LongPoint point;
    
    public PathNode next;
}
