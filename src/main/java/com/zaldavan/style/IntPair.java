/*
 * Format value of type code 2 that holds two ints fixed at construction and read back through
 * getters.
 */
package com.zaldavan.style;

class IntPair extends FormatBase
{
    private int first;
    private int second;
    
    IntPair(int first, int second)
    {
        this.first = first;
        this.second = second;
    }
    
    @Override
    int getType()
    {
        return 2;
    }
    
    int getFirst()
    {
        return first;
    }
    
    int getSecond()
    {
        return second;
    }
}
