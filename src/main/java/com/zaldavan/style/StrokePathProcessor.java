package com.zaldavan.style;

import imaging.Path;

import java.util.ArrayList;

/**
 * Painter whose subclass collects the shapes that draw the stroke; dashed tells whether the pen has
 * a dash pattern to build.
 */
abstract class StrokePathProcessor extends BaseTransformer
{
    protected boolean dashed;

    StrokePathProcessor(Path path, PathState state)
    {
        super(path, state);
        // An empty dash array counts as solid, as a null pen or a null pattern does.
        dashed = path.getPen() != null && path.getPen().getDashPattern() != null
                && path.getPen().getDashPattern().length > 0;
    }

    @Override
    protected void appendItems(ArrayList items, Path path) throws Exception
    {
        // A fresh list, so finish sees only this path's shapes beside the shapes already made.
        ArrayList list = new ArrayList();
        collect(list, path);
        items.addAll(finish(list, items));
    }

    /** Adds the shapes that draw path to list. */
    protected abstract void collect(ArrayList list, Path path) throws Exception;

    /** The shapes to add, given the collected ones and the shapes already made. */
    protected abstract ArrayList finish(ArrayList list, ArrayList list1);
}
