/*
 * Carries the outcome of a segment-against-segment crossing search. T1 lists parameters on the
 * first segment and T2 on the second. emptyResult leaves both lists null, so isValid must be
 * checked before reading them.
 */
package com.zaldavan.style;

import imaging.FloatList;

class OverlapResult
{
    private boolean valid;
    private int count;
    private FloatList t1;
    private FloatList t2;
    
    OverlapResult(boolean newValid, int newCount, FloatList newT1, FloatList newT2)
    {
        setValid(newValid);
        setCount(newCount);
        setT1(newT1);
        setT2(newT2);
    }
    
    static OverlapResult emptyResult()
    {
        // Invalid with a zero count and null lists.
        return new OverlapResult(false, 0, null, null);
    }

    boolean isValid()
    {
        return valid;
    }

    void setValid(boolean value)
    {
        valid = value;
    }

    void setCount(int value)
    {
        count = value;
    }

    FloatList getT1()
    {
        return t1;
    }

    void setT1(FloatList value)
    {
        t1 = value;
    }

    FloatList getT2()
    {
        return t2;
    }

    void setT2(FloatList value)
    {
        t2 = value;
    }
}
