/*
 * Pairs a HullVertex target with an integer offset in two public fields.
 */
package com.zaldavan.style;

class IndexedRange
{
    public HullVertex target;
    public int offset;
}
