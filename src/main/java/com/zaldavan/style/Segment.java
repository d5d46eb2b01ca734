/*
 * A linked-list entry holding a key, start and end hull vertex markers, and the next entry.
 */
package com.zaldavan.style;

class Segment
{
   public long key;
   public HullVertex startMarker;
   public HullVertex endMarker;
   public Segment nextEntry;
}
