package com.zaldavan.style;

class FontSlotMap extends DualChannelSink {

    /**
     * Sets the two active ranges to {8, 9} and {10, 11}.
     */
    FontSlotMap() {
        // The two active ranges are fixed here: slot 0 covers 8 and 9, slot 1 covers 10 and 11.
        this.activeRanges[0] = new imaging.ContourEndPoints(new int[] { 8, 9 });
        this.activeRanges[1] = new imaging.ContourEndPoints(new int[] { 10, 11 });
    }

}
