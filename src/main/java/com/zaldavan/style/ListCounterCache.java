package com.zaldavan.style;

import imaging.IntObjectMap;

class ListCounterCache
{

    private IntObjectMap cache;

    ListCounterCache()
    {
        cache = new IntObjectMap();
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
