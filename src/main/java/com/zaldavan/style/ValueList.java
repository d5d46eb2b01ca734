/*
 * ArrayList subclass whose get and getItem both cast the stored element to CssPropertyValue, so an
 * element of any other type added through the inherited add makes get throw ClassCastException.
 */
package com.zaldavan.style;

import java.util.ArrayList;

class ValueList extends ArrayList
{
    ValueList()
    {
    }

    ValueList(int i)
    {
        super(i);
    }

    ValueList(ArrayList other)
    {
        super(other);
    }

    public CssPropertyValue getItem(int index)
    {
        return (CssPropertyValue)super.get(index);
    }

    public void setItem(int index, CssPropertyValue value)
    {
        super.set(index, value);
    }

    @Override
    public Object get(int index)
    {
        return this.getItem(index);
    }
}
