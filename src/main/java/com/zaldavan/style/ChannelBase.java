/*
 * Base for shape handlers that collect drawing into up to four styled paths. Each path is created
 * only when one of the four protected getters first asks for it. A new path gets the stroke brush
 * for its slot and starts with a PathStartOp. getPaths hands back only the paths that exist.
 * onFill and onLine are hooks that subclasses override to receive legs and segments; here they do
 * nothing.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ColorBrush;
import imaging.Drawable;
import imaging.Leg;
import imaging.CurveSegment;
import imaging.ListUtils;
import imaging.ObjectUtil;
import imaging.Path;
import imaging.PathStartOp;
import java.util.ArrayList;

abstract class ChannelBase {
    /**
     * Slots stay null until getPath fills them, which lets getPaths skip unused ones.
     */
    private Path[] paths;
    private static int pathCount;
    private ColorBrush[] strokes;

    static {
        pathCount = ObjectUtil.identity(4);
    }

    ChannelBase() {
        paths = new Path[pathCount];
        initStrokes();
    }

    /**
     * Returns the created paths in slot order 0 to 3 and leaves out empty slots. If only slots 1
     * and 3 were used, the list holds just those two.
     */
    ArrayList getPaths() {
        ArrayList list = new ArrayList();

        if (paths[0] != null)
            ListUtils.addAndGetIndex(list, paths[0]);

        if (paths[1] != null)
            ListUtils.addAndGetIndex(list, paths[1]);

        if (paths[2] != null)
            ListUtils.addAndGetIndex(list, paths[2]);

        if (paths[3] != null)
            ListUtils.addAndGetIndex(list, paths[3]);

        return list;
    }

    /**
     * Empty by default, so a handler that ignores fills needs no override.
     */
    void onFill(int pathIndex, Leg leg, int containerType) {
    }

    void onLine(int pathIndex, CurveSegment segment, int context) {
    }

    /**
     * Slots 0 and 1 use black with first argument 0x66 and 0x33. Slots 2 and 3 use the same two
     * values with white. The path in slot i always gets strokes[i].
     */
    private void initStrokes() {
        strokes = new ColorBrush[pathCount];
        strokes[0] = new ColorBrush(new ArgbColor(0x66, ArgbColor.BLACK));
        strokes[1] = new ColorBrush(new ArgbColor(0x33, ArgbColor.BLACK));
        strokes[2] = new ColorBrush(new ArgbColor(0x66, ArgbColor.WHITE));
        strokes[3] = new ColorBrush(new ArgbColor(0x33, ArgbColor.WHITE));
    }

    /**
     * Creates the path on first access and returns the same instance on every later call. An index
     * outside the array throws.
     */
    private Path getPath(int drawingArea) {
        if (paths[drawingArea] == null)
            createPath(drawingArea);

        return paths[drawingArea];
    }

    /**
     * The PathStartOp is added before any drawing, so every path begins with a start operation.
     */
    private void createPath(int pathIndex) {
        Path path = new Path();
        path.setBrush(strokes[pathIndex]);
        path.add((Drawable) new PathStartOp());
        paths[pathIndex] = path;
    }

    protected Path getFirstPath() {
        return getPath(0);
    }

    protected Path getSecondPath() {
        return getPath(1);
    }

    protected Path getThirdPath() {
        return getPath(2);
    }

    protected Path getFourthPath() {
        return getPath(3);
    }
}
