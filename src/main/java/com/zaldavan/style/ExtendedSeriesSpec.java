/*
 * A SeriesSpec2 that reports type 14 instead of 13, so RibbonRenderer leaves skip ticks off for
 * it.
 */
package com.zaldavan.style;

class ExtendedSeriesSpec extends SeriesSpec2 {

    @Override
    int getType() {
        return 14;
    }
}
