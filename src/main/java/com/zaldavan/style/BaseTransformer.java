package com.zaldavan.style;

import imaging.LineEndDecorator;
import imaging.Path;
import java.util.ArrayList;

/**
 * Turns one path into the paths that draw it: an empty outline (outlined, mode 0) draws nothing,
 * line ends are laid out around the path, and outlined strokes are offset into filled contours.
 */
abstract class BaseTransformer extends PathPainter {
    protected final Path input;
    protected final PathState state;
    protected boolean useOffset;
    protected boolean enabled;

    BaseTransformer(Path input, PathState state) {
        this.input = input;
        this.state = state;
        // Offsetting and enabled both start from whether the path is outlined; as non-final
        // protected fields, subclasses can change either afterwards.
        this.useOffset = state.isOutlined();
        this.enabled = state.isOutlined();
    }

    @Override
    ArrayList getShapes() throws Exception {
        ArrayList results = new ArrayList();
        // A skipped path gives an empty list, with neither shapes nor line-end markers.
        if (!shouldSkip(this.input)) {
            appendItems(results, transformInput(this.input));
            // The markers of the open figures' ends follow the path's own shapes.
            if (this.state.isStroked()) {
                // This runs after the path's own shapes are appended, so decorate receives them in
                // results.
                LineEndDecorator.decorate(results, this.input, this.state.getGeometry());
            }
        }
        return results;
    }

    /** Without a fill the brush is dropped, so only the pen draws. */
    protected Path transformInput(Path path) throws Exception {
        // The brush is cleared on the given path itself, so the input path is changed.
        if (!this.state.isFilled() && path.getBrush() != null) {
            path.setBrush(null);
        }
        return path;
    }

    protected void appendResult(ArrayList results, Path path) throws Exception {
        results.add(path);
    }

    protected void appendItems(ArrayList items, Path path) throws Exception {
        appendResult(items, path);
    }

    protected boolean shouldSkip(Path path) {
        return this.state.isEmpty();
    }
}
