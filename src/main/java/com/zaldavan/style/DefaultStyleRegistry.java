package com.zaldavan.style;

/**
 * Top and bottom margins read for the default ODF style, with whether each was set.
 */
class DefaultStyleRegistry
{
    double getStart()
    {
        return mWidth;
    }

    void setMarginTop(double value)
    {
        mWidth = value;
    }

    double getEnd()
    {
        return mHeight;
    }

    void setMarginBottom(double value)
    {
        mHeight = value;
    }

    boolean hasStart()
    {
        return mBold;
    }

    void setMarginTopSet(boolean value)
    {
        mBold = value;
    }

    boolean hasEnd()
    {
        return mItalic;
    }

    void setMarginBottomSet(boolean value)
    {
        mItalic = value;
    }        

    private double mWidth;
    private double mHeight;
    private boolean mBold;
    private boolean mItalic;
}
