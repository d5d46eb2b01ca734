/*
 * Tracks the running numbers of one list: a count per level, how many entries per level were
 * suppressed, and a bit for each level that has been advanced. The cache creates each counter and
 * calls advance for every numbered paragraph. The label formatter then reads values, flags and
 * level styles back from it. reset sets each count to the level's override start minus one, so the
 * first advance on a level yields that start.
 */
package com.zaldavan.style;

import imaging.ConnectorFactory;
import imaging.UniqueObjectSet;
import imaging.ObjectSet;

class ListCounter
{
    private Glyph list;

    private ListEntry listDef;

    /**
     * Level ids of lists whose start override has already been applied, so an override restarts
     * counting only the first time that list is met.
     */
    private ObjectSet counters;

    /**
     * Index of the level advanced last; it is -1 after reset, before any paragraph.
     */
    private int levelIndex;

    private int lastLevel;

    private int cachedLevel;

    /**
     * One entry per level of the definitions; the value reported is counts minus suppressed at the
     * same index.
     */
    private int counts[];

    private int suppressed[];

    /**
     * Bit j is set once level j has been advanced; the formatter reads it to decide which levels
     * appear in a label.
     */
    private int flags;

    ListCounter(Glyph list)
    {
        listDef = list.resolveProperties();
        this.list = list;
        counters = new UniqueObjectSet();
        reset();
    }

    ListCounter(Glyph list, int levelIndex, int counts[])
    {
        this.list = list;
        this.levelIndex = levelIndex;
        this.counts = counts;
        suppressed = new int[this.list.getDefinitions().getLevelCount()];
    }

    private ListCounter(ListCounter other)
    {
        list = other.list;
        levelIndex = other.levelIndex;
        counts = new int[other.counts.length];
        // The arrays are copied, so advancing the copy leaves this counter's counts untouched.
        System.arraycopy(other.counts, 0, counts, 0, other.counts.length);
        suppressed = new int[other.suppressed.length];
        System.arraycopy(other.suppressed, 0, suppressed, 0, other.suppressed.length);
        flags = other.flags;
    }

    ListCounter copy()
    {
        return new ListCounter(this);
    }

    void reset()
    {
        levelIndex = -1;
        counts = new int[list.getDefinitions().getLevelCount()];
        suppressed = new int[list.getDefinitions().getLevelCount()];
        flags = 0;
        for (int i = 0; i < counts.length; i++)
        {
            // Starts one below the override, so the first increment lands on it: override 1 gives
            // 0 here and 1 after the first advance.
            counts[i] = list.getIntegerOverride(i) - 1;
        }

    }

    void advance(Glyph list, int level)
    {
        advanceTo(list, level, true);
    }

    void advanceTo(Glyph list, int level, boolean updateLast)
    {
        this.list = list;
        // Maps the level number to its array index in the list's definitions.
        int j = this.list.getDefinitions().indexOf(level);
        if (!counters.contains(list.getLevel()) && list.hasOverride(j))
        {
            counters.add(list.getLevel());
            counts[j] = list.getIntegerOverride(j) - 1;
        }
        // Levels skipped between the previous level and j are also incremented: going from
        // levelIndex 0 to j 2 raises both counts[2] and counts[1] by one.
        counts[j]++;
        flags = ConnectorFactory.setBits(flags, 1 << j, true);
        for (int k = levelIndex + 1; k < j; k++)
        {
            counts[k]++;
        }

        // moving up restarts the deeper levels
        if (j < levelIndex)
        {
            for (int l = j + 1; l < counts.length; l++)
            {
                // Only deeper levels whose text-indent value is at least j restart, going back to
                // their override start minus one.
                if (getLevelAt(l).getTextIndent() >= j)
                {
                    counts[l] = list.getIntegerOverride(l) - 1;
                }
            }

        }
        levelIndex = j;
        // advanceTo with false moves the counter without changing the level reported by
        // getLastLevel.
        if (updateLast)
        {
            lastLevel = j;
        }
    }

    int getCount()
    {
        return getValue(levelIndex);
    }

    void setCurrent(int value)
    {
        setCount(levelIndex, value);
    }

    void markSuppressed()
    {
        // Each call lowers the value getValue reports for the current level by one.
        suppressed[list.getDefinitions().indexOf(levelIndex)]++;
    }

    int getValue(int level)
    {
        int j = list.getDefinitions().indexOf(level);
        return counts[j] - suppressed[j];
    }

    void setCount(int level, int value)
    {
        counts[list.getDefinitions().indexOf(level)] = value;
    }

    ListLevelStyle currentLevel()
    {
        return getLevelAt(levelIndex);
    }

    ListLevelStyle getLevelAt(int level)
    {
        return list.getEffectiveOverride(level);
    }

    int getLevelIndex()
    {
        return levelIndex;
    }

    int getLastLevel()
    {
        return lastLevel;
    }

    int getCachedLevel()
    {
        return cachedLevel;
    }

    void setCachedLevel(int value)
    {
        cachedLevel = value;
    }

    ListEntry getListDef()
    {
        return listDef;
    }

    int getFlags()
    {
        return flags;
    }
}
