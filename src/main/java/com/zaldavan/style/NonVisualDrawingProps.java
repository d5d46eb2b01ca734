/*
 * Mutable set of non-visual drawing attributes: name, id, description, title, a hidden flag, and a
 * hyperlink with its target frame and tooltip. copy returns a field-by-field clone. Every field is
 * a String or a boolean, so the copy and its source share only immutable values.
 */
package com.zaldavan.style;

class NonVisualDrawingProps implements Cloneable
{
    private String description;
    private String name;
    private String title;
    private boolean hidden;
    private String id;
    /**
     * A null value means NonVisualWriter writes no hlinkClick element; any non-null value, even
     * one without text, still produces one.
     */
    private String hyperlink;
    private String targetFrame;
    private String tooltip;

    NonVisualDrawingProps copy()
    {
        return (NonVisualDrawingProps) cloneProps();
    }

    String getDescription()
    {
        return description;
    }

    void setDescription(String description)
    {
        this.description = description;
    }

    String getName()
    {
        return name;
    }

    void setName(String name)
    {
        this.name = name;
    }

    void setTitle(String title)
    {
        this.title = title;
    }

    boolean isHidden()
    {
        return hidden;
    }

    void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    String getId()
    {
        return id;
    }

    void setId(String id)
    {
        this.id = id;
    }

    String getHyperlink()
    {
        return hyperlink;
    }

    void setHyperlink(String hyperlink)
    {
        this.hyperlink = hyperlink;
    }

    String getTargetFrame()
    {
        return targetFrame;
    }

    void setTargetFrame(String targetFrame)
    {
        this.targetFrame = targetFrame;
    }

    String getTooltip()
    {
        return tooltip;
    }

    void setTooltip(String tooltip)
    {
        this.tooltip = tooltip;
    }

    /**
     * The class declares Cloneable, so the catch exists only because clone declares the checked
     * exception.
     */
    protected Object cloneProps()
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
