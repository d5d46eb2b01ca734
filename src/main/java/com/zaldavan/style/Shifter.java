// Stand-in for the reflow of a row group's content at new row lengths (the line layout pass that
// LineBalancer drives), which this tree does not hold.
package com.zaldavan.style;

/**
 * No content is reflowed: shift leaves the row as it was laid out and reports that nothing moved,
 * so LineBalancer's narrowing finds no better length and puts the measured one back.
 */
class Shifter {
    boolean shift(FrameItem row, int length) {
        // False means nothing moved, so the caller keeps the measured length.
        return false;
    }
}
