package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;

import imaging.ListUtils;

/**
 * Provides access to warnings occurred during conversion process.
 */
public class WarningCollection implements ChangeListener, Iterable<WarningInfo>
{
    /**
     * Warnings are kept in arrival order; duplicates are kept.
     */
    private ArrayList warnings = new ArrayList();

    /**
     * The number of elements in this collection.
     */
    public int getCount()
    {
        return warnings.size();
    }

    /**
     * Returns a warning at the specified <c>index</c> in this collection.
     */
    public WarningInfo getWarning(int index)
    {
        return (WarningInfo)warnings.get(index);
    }

    @Override
    public Iterator iterator()
    {
        return warnings.iterator();
    }

    /**
     * Removes all elements from this collection.
     */
    public void clear()
    {
        warnings.clear();
    }

    /**
     * Each reported warning is appended to the collection.
     */
    @Override
    public void onChange(WarningInfo p)
    {
        ListUtils.addAndGetIndex(warnings, p);
    }
}
