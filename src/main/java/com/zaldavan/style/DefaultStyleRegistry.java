package com.zaldavan.style;

/**
 * Holds width, height, bold and italic. They default to zero and false until set.
 */
class DefaultStyleRegistry
{
    double getWidth()
    {
        return mWidth;
    }

    void setWidth(double value)
    {
        mWidth = value;
    }

    double getHeight()
    {
        return mHeight;
    }

    void setHeight(double value)
    {
        mHeight = value;
    }

    boolean getBold()
    {
        return mBold;
    }

    void setBold(boolean value)
    {
        mBold = value;
    }

    boolean getItalic()
    {
        return mItalic;
    }

    void setItalic(boolean value)
    {
        mItalic = value;
    }        

    private double mWidth;
    private double mHeight;
    private boolean mBold;
    private boolean mItalic;
}
