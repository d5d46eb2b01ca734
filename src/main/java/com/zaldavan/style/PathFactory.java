/*
 * Chooses which painter handles a path, based on its stroke and on whether the state is outlined.
 */
package com.zaldavan.style;

import imaging.Path;

class PathFactory {
    PathPainter create(Path path, PathState state) {
        PathPainter painter;
        // With no stroke, or an outlined state, the path always goes to ConditionalTransformer.
        // Otherwise a compound pattern picks SequenceBuilder, a non-zero dash style picks
        // DashedStrokePainter, and anything else falls back to ConditionalTransformer.
        if (path.getStroke() != null && !state.isOutlined()) {
            if (hasDashPattern(path)) {
                painter = new SequenceBuilder(path, state);
            } else {
                painter = path.getStroke().getDashStyle() != 0
                        ? new DashedStrokePainter(path, state)
                        : new ConditionalTransformer(path, state);
            }
        } else {
            painter = new ConditionalTransformer(path, state);
        }
        return painter;
    }

    /**
     * The result is true only for a stroke whose pen type is not 1 and whose compound array is
     * non-empty and not exactly {0, 1}; dash style 2 combined with join style 2 forces false. For
     * example, {0, 1} gives false and {0, 0.3, 0.7, 1} gives true.
     */
    private boolean hasDashPattern(Path path) {
        boolean result = false;
        if (path.getStroke() != null && path.getStroke().getPenType() != 1) {
            if (path.getStroke().getCompoundArray() != null
                    && path.getStroke().getCompoundArray().length != 0
                    && path.getStroke().getCompoundArray() != new float[0]
                    && (path.getStroke().getCompoundArray().length != 2
                            || path.getStroke().getCompoundArray()[0] != 0.0F
                            || path.getStroke().getCompoundArray()[1] != 1.0F)) {
                if (path.getStroke().getDashStyle() == 2
                        && path.getStroke().getJoinStyle() == 2) {
                    result = false;
                } else {
                    result = true;
                }
            }
        }
        return result;
    }
}
