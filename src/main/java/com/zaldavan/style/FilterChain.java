/*
 * Runs a list of element filters as one filter: each filter, in the order added, receives the
 * previous filter's result, and once a result is null the remaining filters are skipped and null
 * is returned.
 */
package com.zaldavan.style;

import imaging.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;

class FilterChain implements ElementFilter
{
    private ArrayList filters = new ArrayList();

    void addFilter(ElementFilter source)
    {
        ListUtils.addAndGetIndex(filters, source);
    }

    @Override
    public BookmarkElement applyFilters(BookmarkElement it, BookmarkElement result, boolean isForExecute,
        CopyOptions listener) throws Exception
    {
        Iterator values = filters.iterator();
        while (values.hasNext())
        {
            ElementFilter filter = (ElementFilter)values.next();
            if (result != null)
            {
                result = filter.applyFilters(it, result, isForExecute, listener);
            }
        }
        return result;
    }
}
