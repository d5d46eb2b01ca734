package com.zaldavan.style;

import imaging.Pen;

class PlotAction extends ArrowEnd {

    /**
     * Puts this tail-end arrow type on the pen as its end line end.
     */
    public void apply(Pen pen) {
        pen.getLineEnds().getEnd().setType(getType());
    }
}
