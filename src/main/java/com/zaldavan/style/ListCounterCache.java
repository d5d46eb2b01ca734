/*
 * Keeps one ListCounter per list style index and creates it on first request, so lists that share
 * a style index number on continuously. advanceCounter is the per-paragraph entry point. resetAll
 * restarts only those counters whose list definition is flagged.
 */
package com.zaldavan.style;

import imaging.HashCache;

class ListCounterCache
{

    private HashCache cache;

    ListCounterCache()
    {
        cache = new HashCache();
    }

    ListCounter getCounter(Glyph list)
    {
        ListCounter counter = (ListCounter)cache.get(list.getStyleIndex());
        if (counter == null)
        {
            counter = new ListCounter(list);
            cache.put(list.getStyleIndex(), counter);
        }
        return counter;
    }

    ListCounter advanceCounter(Glyph list, int level)
    {
        ListCounter counter = getCounter(list);
        counter.advance(list, level);
        return counter;
    }

    void resetAll()
    {
        for (ListCounter counter : (Iterable<ListCounter>)cache.values())
        {
            if (counter.getListDef().isFlagged())
            {
                counter.reset();
            }
        }

    }
}
