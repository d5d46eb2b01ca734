/*
 * Base for drawing elements that carry lazily created non-visual properties and a content node;
 * subclasses supply a type code through getType. copy clones the element, then replaces both
 * references with copies so the result shares neither object with its source.
 */
package com.zaldavan.style;

abstract class DrawingElement implements Cloneable
{
    private NonVisualDrawingProps holder;
    private ContentNode nonVisualProps;

    abstract int getType();

    DrawingElement copy()
    {
        DrawingElement r = (DrawingElement) cloneElement();

        if (holder != null)
        {
            r.holder = holder.copy();
        }

        if (nonVisualProps != null)
        {
            r.nonVisualProps = nonVisualProps.copy();
        }

        return r;
    }

    ContentNode getHolder()
    {
        return nonVisualProps;
    }

    void setHolder(ContentNode contentNode)
    {
        nonVisualProps = contentNode;
    }

    /**
     * The properties are created on first access, so this never returns null.
     */
    NonVisualDrawingProps getNonVisualProps()
    {
        if (holder == null)
        {
            holder = new NonVisualDrawingProps();
        }

        return holder;
    }

    /**
     * Wraps the checked clone exception so that copy needs no throws clause.
     */
    protected Object cloneElement()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
