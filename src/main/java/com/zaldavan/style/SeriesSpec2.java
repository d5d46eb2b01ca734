/*
 * Series settings of type 13 for the banded surface drawn by RibbonRenderer. Axes come by index
 * from attributes 0 and 1, per-band styles from attribute 34, and the visible flag from attribute
 * 35, which makes the renderer draw outlines with no fill.
 */
package com.zaldavan.style;

class SeriesSpec2 extends DataSeries2 implements SettingsExt {

    @Override
    int getType() {
        return 13;
    }

    @Override
    public AxisSettings primaryAxis() {
        return getChart().getAxis(((Integer) getAttributes().get(0)).intValue());
    }

    @Override
    public AxisSettings secondaryAxis() {
        return getChart().getAxis(((Integer) getAttributes().get(1)).intValue());
    }

    AxisMap getAxisSpec() {
        return (AxisMap) getAttributes().get(34);
    }

    boolean isVisible() {
        return (Boolean) getAttributes().get(35);
    }
}
