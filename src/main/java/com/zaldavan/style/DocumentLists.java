/*
 * Keeps three growable lists: two of ShapeFill paints and one of TextLabel objects. Each add
 * method returns the new item's index. Each get method turns that index back into an item and
 * forgives bad indexes: an empty list gives a fresh default object, and an index past the end
 * gives the last item.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;

class DocumentLists
{
    private ArrayList primary;
    private ArrayList secondary;
    private ArrayList tertiary;
    private String name;

    DocumentLists()
    {
        this.primary = new ArrayList();
        this.secondary = new ArrayList();
        this.tertiary = new ArrayList();
    }

    /**
     * When the list is empty a new DefaultPaint comes back and nothing is stored. When it has 3
     * paints, index 7 is clamped to 2. A negative index is not clamped.
     */
    public ShapeFill getPrimary(int index)
    {
        if (this.primary.size() == 0)
            return new DefaultPaint();
        if (index >= this.primary.size())
            index = this.primary.size() - 1;
        return (ShapeFill)this.primary.get(index);
    }

    public int addPrimary(ShapeFill paint)
    {
        // The index is taken from the size after the add rather than from the helper's return
        // value, so it is always the position of the item just appended.
        ListUtils.addAndGetIndex(this.primary, paint);
        return this.primary.size() - 1;
    }

    public ShapeFill getSecondary(int index)
    {
        if (this.secondary.size() == 0)
            return new DefaultPaint();
        if (index >= this.secondary.size())
            index = this.secondary.size() - 1;
        return (ShapeFill)this.secondary.get(index);
    }

    public int addSecondary(ShapeFill paint)
    {
        ListUtils.addAndGetIndex(this.secondary, paint);
        return this.secondary.size() - 1;
    }

    public TextLabel getTertiary(int index)
    {
        // An empty list gives a new TextLabel, the same way the paint getters give a DefaultPaint.
        if (this.tertiary.size() == 0)
            return new TextLabel();
        if (index >= this.tertiary.size())
            index = this.tertiary.size() - 1;
        return (TextLabel)this.tertiary.get(index);
    }

    public int addTertiary(TextLabel label)
    {
        ListUtils.addAndGetIndex(this.tertiary, label);
        return this.tertiary.size() - 1;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
