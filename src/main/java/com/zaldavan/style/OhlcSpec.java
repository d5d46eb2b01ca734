/*
 * Series settings of type 4 for OHLC charts. Axes come by index from attributes 0 and 1, the
 * filled flag that switches on drop lines from attribute 5, and bar color settings from attribute
 * 26.
 */
package com.zaldavan.style;

class OhlcSpec extends DataSeries2 implements Settings2 {

    @Override
    int getType() {
        return 4;
    }

    @Override
    public AxisSettings primaryAxis() {
        return getChart().getAxis(((Integer) getAttributes().get(0)).intValue());
    }

    @Override
    public AxisSettings secondaryAxis() {
        return getChart().getAxis(((Integer) getAttributes().get(1)).intValue());
    }

    boolean isFilled() {
        return (Boolean) getAttributes().get(5);
    }

    BarChartSettings getColorScale() {
        return (BarChartSettings) getAttributes().get(26);
    }
}
