package com.zaldavan.style;

import imaging.LineEndDecorator;
import imaging.ListUtils;
import imaging.Path;

import java.util.ArrayList;

/**
 * Painter that builds the shapes of a stroked path: the subclass collects the path's own shapes,
 * then the line-end markers of its open figures follow them.
 */
abstract class StrokePathProcessor extends PathPainter
{
    protected Path path;
    protected PathState state;
    /** The pen has a dash pattern. */
    protected boolean dashed;

    StrokePathProcessor(Path path, PathState state)
    {
        this.path = path;
        this.state = state;
        dashed = path.getPen() != null && path.getPen().getDashPattern() != null
                && path.getPen().getDashPattern().length > 0;
    }

    @Override
    ArrayList getShapes() throws Exception
    {
        ArrayList list = new ArrayList();
        // A dashed stroke is rebuilt from the pen alone, so the fill is drawn first on its own.
        if (dashed && path.hasFill())
            ListUtils.addAndGetIndex(list, path.getFillPath());
        collect(list, path);
        ArrayList ends = new ArrayList();
        if (state.isStroked())
            LineEndDecorator.decorate(ends, path, state.getGeometry());
        list = finish(list, ends);
        list.addAll(ends);
        return list;
    }

    /** Adds the shapes that draw path to list. */
    protected abstract void collect(ArrayList list, Path path) throws Exception;

    /** The shapes to keep, given the collected ones and the line-end markers that follow them. */
    protected abstract ArrayList finish(ArrayList list, ArrayList list1);
}
