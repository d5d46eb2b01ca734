/*
 * Holds the settings of one format style entry as plain get/set pairs with no validation: a name,
 * a description, an order, hidden, locked and visible flags, a text reference angle and an array
 * of indexed effect values.
 */
package com.zaldavan.style;

class FormatStyle extends LayoutNodeContent
{

    @Override
    int getKind()
    {
        return 4;
    }

    Angle getTextRef()
    {
        return textRef;
    }

    void setTextRef(Angle textRef)
    {
        this.textRef = textRef;
    }

    String getName()
    {
        return name;
    }

    void setName(String name)
    {
        this.name = name;
    }

    String getDescription()
    {
        return description;
    }

    void setDescription(String description)
    {
        this.description = description;
    }

    int getOrder()
    {
        return order;
    }

    void setOrder(int order)
    {
        this.order = order;
    }

    boolean isHidden()
    {
        return hidden;
    }

    void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    boolean isLocked()
    {
        return locked;
    }

    void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    boolean isVisible()
    {
        return visible;
    }

    void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * The array is returned and stored as is, so callers share it with this object.
     */
    IndexedValue3[] getEffects()
    {
        return effects;
    }

    void setEffects(IndexedValue3[] effects)
    {
        this.effects = effects;
    }

    private Angle textRef;
    private String name;
    private String description;
    private int order;
    private boolean hidden;
    private boolean locked;
    private boolean visible;
    private IndexedValue3 effects[];
}
