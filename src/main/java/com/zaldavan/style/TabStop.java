package com.zaldavan.style;

/**
 * Plain data for one tab stop.
 */
class TabStop {
    public LongPoint leftValue;

    public LongPoint rightValue;

    public int alignment;

    public LongPoint leader;

    public LongPoint barValue;

    public int position;

    TabStop() {}
}
