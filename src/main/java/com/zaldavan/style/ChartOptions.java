/*
 * Reads bar-chart settings from fixed slots of the inherited attribute list, casting each slot to
 * Integer. The two axis methods look up an axis on the chart by the index stored in slot 0 or slot
 * 1.
 */
package com.zaldavan.style;

class ChartOptions extends DataSeries2 implements Settings2 {

    @Override
    int getType() {
        return 10;
    }

    @Override
    public AxisSettings primaryAxis() {
        return getChart().getAxis(((Integer) getAttributes().get(0)).intValue());
    }

    @Override
    public AxisSettings secondaryAxis() {
        return getChart().getAxis(((Integer) getAttributes().get(1)).intValue());
    }

    int getOrientation() {
        return ((Integer) getAttributes().get(15)).intValue();
    }

    int getGapWidth() {
        return ((Integer) getAttributes().get(11)).intValue();
    }

    int getGrouping() {
        return ((Integer) getAttributes().get(12)).intValue();
    }

    int getOverlap() {
        return ((Integer) getAttributes().get(17)).intValue();
    }

}
