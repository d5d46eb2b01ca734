/*
 * Base for typed lists: subclasses such as AnchorList add to the package-private items field and
 * cast what they read from it, while this class supplies size, sorting and iteration.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

class ObjectListBase implements Iterable
{
    ArrayList items;

    ObjectListBase()
    {
        items = new ArrayList();
    }

    ObjectListBase(int capacity)
    {
        items = new ArrayList(capacity);
    }

    int size()
    {
        return items.size();
    }

    void ensureCapacity(int value)
    {
        items.ensureCapacity(value);
    }

    void clear()
    {
        items.clear();
    }

    void sort(Comparator comparator)
    {
        // Sorting happens in place, so positions read before a sort refer to different entries
        // afterwards.
        Collections.sort(items, comparator);
    }

    @Override
    public Iterator iterator()
    {
        return items.iterator();
    }

}
