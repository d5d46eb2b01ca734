package com.zaldavan.style;

import imaging.Pen;

class Margin extends ArrowEnd {

    /**
     * Puts this head-end arrow type on the pen as its start cap.
     */
    public void apply(Pen pen) {
        pen.setStartCap(getType());
    }
}
