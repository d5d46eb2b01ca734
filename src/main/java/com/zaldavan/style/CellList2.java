package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;

/**
 * Raw list of Settings. get goes through getCell, so a non-Settings element throws
 * ClassCastException.
 */
class CellList2 extends ArrayList implements Attribute2
{

    public Settings getCell(int index)
    {
        return (Settings) super.get(index);
    }

    /**
     * @return false
     */
    @Override
    public boolean hasNext()
    {
        return false;
    }

    /**
     * @return a new list holding clones of the cells.
     */
    @Override
    public Attribute2 next() throws Exception
    {
        // Returns a new list of cloneObject copies; hasNext is always false.
        CellList2 clone = new CellList2();
        for (int i = 0; i < size(); ++i)
        {
            ListUtils.addAndGetIndex(clone,
                getCell(i).duplicate());
        }
        return clone;
    }

    /**
     * Returns the cell at the given index.
     */
    @Override
    public Object get(int index)
    {
        return getCell(index);
    }
}
