package com.zaldavan.style;

import imaging.ValueList;

/**
 * The outcome of joining two curve runs: either a single join point, or the two runs as split at
 * their overlap.
 */
class JoinResult
{
    private boolean startFirst;
    private boolean endFirst;
    private ValueList left;
    private ValueList right;
    /**
     * When joined, joinPoint holds the single join; otherwise left and right hold the split runs.
     */
    private boolean joined;
    /**
     * Meaningful only when joined is true.
     */
    private long joinPoint;

    void setStartFirst(boolean value)
    {
        startFirst = value;
    }

    void setEndFirst(boolean value)
    {
        endFirst = value;
    }

    ValueList getLeft()
    {
        return left;
    }

    void setLeft(ValueList value)
    {
        left = value;
    }

    ValueList getRight()
    {
        return right;
    }

    void setRight(ValueList value)
    {
        right = value;
    }

    boolean isJoined()
    {
        return joined;
    }

    void setJoined(boolean value)
    {
        joined = value;
    }

    long getJoinPoint()
    {
        return joinPoint;
    }

    void setJoinPoint(long value)
    {
        joinPoint = value;
    }
}
