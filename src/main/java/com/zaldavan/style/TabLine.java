package com.zaldavan.style;

/**
 * The tab element of a line, as TabStopLayout places it: its width is the advance to the tab stop
 * it was placed at. A bounded tab (BoundedLine) may not run past its span's width.
 */
abstract class TabLine extends LayoutElement {
    private TabStop tabStop;

    boolean isBounded() {
        return this instanceof BoundedLine;
    }

    void setTabStop(TabStop tabStop) {
        this.tabStop = tabStop;
    }

    /** True once the tab has been measured (its length is no longer Integer.MIN_VALUE). */
    boolean isLaidOut() {
        // cachedLength stays Integer.MIN_VALUE until setTabWidth stores a width, so a width of
        // exactly Integer.MIN_VALUE still reads as not laid out.
        return Integer.MIN_VALUE != cachedLength;
    }

    /** The tab takes the width that the layout stored for it, measured and laid out. */
    void setTabWidth(int width) {
        // Set together with setWidth so that isLaidOut and the element width agree.
        cachedLength = width;
        setWidth(width);
    }
}
