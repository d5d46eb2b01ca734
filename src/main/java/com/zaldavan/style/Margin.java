package com.zaldavan.style;

import imaging.Pen;

class Margin extends ArrowEnd {

    /**
     * Puts this head-end arrow type on the pen as its start line end.
     */
    public void apply(Pen pen) {
        // Only the start end is changed; the pen's other line end stays as it was.
        pen.getLineEnds().getStart().setType(getType());
    }
}
