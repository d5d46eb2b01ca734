/*
 * Holds a render owner, a transform stack created together with the request, and a long value read
 * and written as the size. getUpper, getLower and getMiddle read scale X, scale Y and rotation
 * from whichever transform is currently on top of that stack.
 */
package com.zaldavan.style;

class RenderRequest
{
    private TransformStack metrics;
    private RenderContext3 owner;
    private long index;

    RenderRequest(RenderContext3 owner)
    {
        this.owner = owner;
        metrics = new TransformStack();
    }

    RenderContext3 getOwner()
    {
        return owner;
    }

    TransformStack getMetrics()
    {
        return metrics;
    }

    double getUpper()
    {
        return getMetrics().currentTransform().getScaleX();
    }

    double getLower()
    {
        return getMetrics().currentTransform().getScaleY();
    }

    double getMiddle()
    {
        return getMetrics().currentTransform().getRotation();
    }

    long getSize()
    {
        return index;
    }

    void setSize(long index)
    {
        this.index = index;
    }
}
