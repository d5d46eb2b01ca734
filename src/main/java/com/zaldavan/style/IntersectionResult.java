/*
 * Carries the outcome of intersecting a curve segment with a line. roots holds the packed crossing
 * points and params holds their segment parameters, matched by index. emptyResult leaves both
 * arrays null, so callers must check isValid before reading either array.
 */
package com.zaldavan.style;

class IntersectionResult
{
    private boolean valid;
    private boolean firstInside;
    private boolean secondInside;
    private int count;
    /**
     * Entry i is the point on the segment at params[i].
     */
    private long[] roots;
    private float[] params;
    
    IntersectionResult(boolean newValid, boolean newFirstInside, boolean newSecondInside,
        int newCount, long[] newRoots, float[] newParams)
    {
        setValid(newValid);
        setFirstInside(newFirstInside);
        setSecondInside(newSecondInside);
        setCount(newCount);
        setRoots(newRoots);
        setParams(newParams);
    }
    
    static IntersectionResult emptyResult()
    {
        // Invalid with a zero count and null arrays.
        return new IntersectionResult(false, false, false, 0, null, null);
    }

    boolean isValid()
    {
        return valid;
    }

    void setValid(boolean value)
    {
        valid = value;
    }

    void setFirstInside(boolean value)
    {
        firstInside = value;
    }

    void setSecondInside(boolean value)
    {
        secondInside = value;
    }

    void setCount(int value)
    {
        count = value;
    }

    long[] getRoots()
    {
        return roots;
    }

    void setRoots(long[] value)
    {
        roots = value;
    }

    float[] getParams()
    {
        return params;
    }

    void setParams(float[] value)
    {
        params = value;
    }
}
