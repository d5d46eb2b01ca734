package com.zaldavan.style;

import imaging.Pen;

class PlotAction extends ArrowEnd {

    /**
     * Applies this action's value to the pen's current transform in place.
     */
    public void apply(Pen pen) {
        BrushTransforms s = pen.getTransform();
        s.apply(getType());
    }
}
