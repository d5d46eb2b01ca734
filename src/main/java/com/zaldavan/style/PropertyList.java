package com.zaldavan.style;

import imaging.Checks;
import imaging.ListUtils;
import imaging.StringUtils2;

import java.util.ArrayList;
import java.util.Iterator;

class PropertyList implements Iterable
{
    private ArrayList items = new ArrayList();

    /** Gets count of properties.
     */
    int size()
    {
        return items.size();
    }

    /** Gets property at specified index.
     */
    NamedProperty get(int index)
    {
        return (NamedProperty)items.get(index);
    }

    /** Finds property by its name.
     */
    NamedProperty findByName(String name)
    {
        for (NamedProperty property : (ArrayList<NamedProperty>)items)
        {
            if (StringUtils2.equals(property.getName(), name))
            {
                return property;
            }
        }
        return null;
    }

    /** Gets iterator.
     */
    @Override
    public Iterator iterator()
    {
        return items.iterator();
    }

    /** Adds item.
     */
    int add(NamedProperty property)
    {
        Checks.checkNotNull(property, "value");
        return ListUtils.addAndGetIndex(items, property);
    }

    /** Clear all items.
     */
    void clear()
    {
        items.clear();
    }

    /** Creates copy of current instance holding copies of its items.
     */
    PropertyList copy()
    {
        PropertyList list = new PropertyList();
        for (NamedProperty property : (ArrayList<NamedProperty>)items)
        {
            ListUtils.addAndGetIndex(list.items, property.copy());
        }
        return list;
    }
}
