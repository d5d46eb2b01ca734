package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;

import imaging.ListUtils;

/**
 * A list of element attribute wrappers.
 */
class NodeList3 implements Iterable
{
    /**
     * Ordered list of attribute wrappers; position is the index used elsewhere.
     */
    NodeList3 ()
    {
        mItems = new ArrayList();
    }

    /**
     * Returns index of the identical document element object and
     * adds it to the list if it is missing
     * @param attr
     * @return index of the object in the collection
     */
    int indexOf(Attributes attr)
    {
        // Adds the object if missing, so calling it can grow the list.
        return ListUtils.addAndGetIndex(mItems, attr);
    }

    /**
     * Returns an array of attribute wrappers
     * @return
     */
    Attributes[] toArray()
    {
        return (Attributes[])ListUtils.toTypedArray(mItems, Attributes.class);
    }

    Attributes get(int index)
    {
        return (Attributes)mItems.get(index);
    }

    int size() { return mItems.size(); }

    /**
     * @see java.lang.Iterable#iterator()
     */
    @Override
    public Iterator iterator()
    {
        return mItems.iterator();
    }

    private ArrayList mItems;
}
