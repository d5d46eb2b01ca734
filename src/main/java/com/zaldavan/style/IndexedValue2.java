/*
 * Pairs an int index with an arbitrary object value, both set only in the constructor.
 */
package com.zaldavan.style;

class IndexedValue2
{
    private int index;
    private Object value;
    
    IndexedValue2(int newIndex, Object newValue)
    {
        index = newIndex;
        value = newValue;
    }
    
    int getIndex()
    {
        return index;
    }

    Object getValue()
    {
        return value;
    }
}
