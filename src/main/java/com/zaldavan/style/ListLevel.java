/*
 * Holds one level override of a list: a start number that defaults to 1, legal and inherit-start
 * flags, an indent, a suffix and an optional ListLevelStyle. getStart takes the style's start only
 * when both legal and inheritStart are set.
 */
package com.zaldavan.style;

class ListLevel
    implements Cloneable
{
    int start;
    boolean legal;
    boolean inheritStart;
    int indent;
    int suffix;
    private ListLevelStyle levelData;

    ListLevel()
    {
        start = 1;
    }

    ListLevel(Document2 context, int kind)
    {
        start = 1;
        levelData = new ListLevelStyle(context, kind);
    }

    ListLevel copyLevel()
        throws Exception
    {
        ListLevel result = (ListLevel)copy();
        // The shallow clone shares levelData, so it is replaced here with a separate clone.
        result.levelData = levelData.cloneFor((Context)null);
        return result;
    }

    int getStart()
    {
        return legal && inheritStart ? getLevelData().getStart() : start;
    }

    ListLevelStyle getLevelData()
    {
        return levelData;
    }

    void setLevelData(ListLevelStyle level)
    {
        // Level data may be assigned only once; a second assignment throws.
        if (levelData != null)
        {
            throw new IllegalStateException("ListLevel object already assigned.");
        } else
        {
            levelData = level;
            return;
        }
    }

    protected Object copy()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
