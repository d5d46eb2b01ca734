/*
 * Series of type 5 that reads its two axis ids from attribute slots 0 and 1 and its path mode from
 * slot 32, which is unboxed and so must be set.
 */
package com.zaldavan.style;

class PolygonShape extends DataSeries2 implements Settings2 {
    @Override
    int getType() {
        return 5;
    }

    @Override
    public AxisSettings primaryAxis() {
        return getChart().getAxis((Integer) getAttributes().valueAt(0));
    }

    @Override
    public AxisSettings secondaryAxis() {
        return getChart().getAxis((Integer) getAttributes().valueAt(1));
    }

    int getPathMode() {
        return (Integer) getAttributes().valueAt(32);
    }
}
