package com.zaldavan.style;

import imaging.ListUtils;
import imaging.Path;

import java.util.ArrayList;

/**
 * The painter for outlined paths and plain strokes: each path is drawn as it is.
 */
class DefaultPathPainter extends StrokePathProcessor
{
    DefaultPathPainter(Path path, PathState state)
    {
        super(path, state);
    }

    @Override
    protected void collect(ArrayList list, Path path) throws Exception
    {
        ListUtils.addAndGetIndex(list, path);
    }

    @Override
    protected ArrayList finish(ArrayList list, ArrayList list1)
    {
        return list;
    }
}
