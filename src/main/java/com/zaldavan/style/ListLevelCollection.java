/*
 * Typed ArrayList of ListLevel; get delegates to getLevel, which casts the superclass element.
 */
package com.zaldavan.style;

import java.util.ArrayList;

class ListLevelCollection extends ArrayList
{

    public ListLevel getLevel(int i)
    {
        return (ListLevel)super.get(i);
    }

    @Override
    public Object get(int i)
    {
        return getLevel(i);
    }
}
