/*
 * Stroke processor that expands each collected path into dash sub-paths, using the pen's cap, join
 * and dash pattern, when the inherited dashed flag is set. When the flag is not set, it collects
 * the path unchanged.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import imaging.Path;

import java.util.ArrayList;

class DashedStrokePainter extends StrokePathProcessor
{
    private int lineCap;
    private int lineJoin;
    private float[] dashArray;

    DashedStrokePainter(Path path, PathState state)
    {
        super(path, state);
        // The path's pen must be non-null here, since all three values are read from it.
        lineCap = path.getPen().getLineCap();
        lineJoin = path.getPen().getJoinStyle();
        dashArray = path.getPen().getDashPattern();
    }

    @Override
    protected void collect(ArrayList list, Path path) throws Exception
    {
        if (dashed)
            DashedPathBuilder.appendDashedPath(list, path, lineCap, lineJoin, dashArray);
        else
            ListUtils.addAndGetIndex(list, path);
    }

    @Override
    protected ArrayList finish(ArrayList list, ArrayList list1)
    {
        return list;
    }
}
