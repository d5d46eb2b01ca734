/*
 * A data point whose value and visibility are fixed at construction, with empty text and never
 * hidden; the short constructor makes it visible, and the base receives the index with 0.
 */
package com.zaldavan.style;

class FixedValuePoint extends DataPoint
{
    private float value;
    private boolean visible;

    FixedValuePoint(int index, float value)
    {
        this(index, value, true);
    }

    FixedValuePoint(int index, float value, 
        boolean visible)
    {
        super(index, 0);
        this.value = value;
        this.visible = visible;
    }

    @Override
    String getText()
    {
        return "";
    }

    @Override
    float getValue()
    {
        return this.value;
    }

    @Override
    boolean isHidden()
    {
        return false;
    }

    @Override
    boolean isVisible()
    {
        return this.visible;
    }
}
