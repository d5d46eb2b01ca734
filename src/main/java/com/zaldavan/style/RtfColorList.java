/*
 * Assigns index numbers to colors for an RTF color table. The list keeps colors in the order they
 * were added, and the map from color to index lets getColorIndex return an existing entry instead
 * of appending it again. Built with withTransparent, the list holds TRANSPARENT before any other
 * color, and RtfColorTableWriter skips that first slot.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ListUtils;
import imaging.ObjectIntHashMap;
import java.util.ArrayList;

class RtfColorList
{
    private ArrayList colors;
    private ObjectIntHashMap colorIndex;

    RtfColorList(boolean withTransparent)
    {
        this.colors = new ArrayList();
        this.colorIndex = new ObjectIntHashMap();
        if(withTransparent)
        {
            addColor(ArgbColor.TRANSPARENT);
        }
    }

    int getColorIndex(ArgbColor color)
    {
        int index = colorIndex.get(color);
        if(!ObjectIntHashMap.isNoEntryValue(index))
        {
            return index;
        }
        return addColor(color);
    }

    /**
     * No duplicate check is made here; getColorIndex is the path that reuses existing entries.
     */
    int addColor(ArgbColor color)
    {
        int index = ListUtils.addAndGetIndex(colors, color);
        colorIndex.put(color, index);
        return index;
    }

    int size()
    {
        return colors.size();
    }

    /**
     * An index outside the list gives TRANSPARENT instead of throwing.
     */
    ArgbColor getColor(int index)
    {
        if(index >= 0 && index < colors.size())
        {
            return (ArgbColor) colors.get(index);
        }
        return ArgbColor.TRANSPARENT;
    }
}
