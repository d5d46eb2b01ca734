/*
 * ArrayList whose get returns each element cast to IntRange, so reading a non-IntRange element
 * throws ClassCastException.
 */
package com.zaldavan.style;

import java.util.ArrayList;

class SeriesList extends ArrayList
{
    public SeriesList()
    {
        super();
    }

    public IntRange getItem(int index)
    {
        return ((IntRange) super.get(index));
    }

    @Override
    public Object get(int index)
    {
        return this.getItem(index);
    }

}
