/*
 * Bubble series of type 15 that reads its options from attribute slots: 0 and 1 hold axis ids for
 * the chart, 18 the 3D flag, 19 the size ratio percent and 21 the size mode.
 */
package com.zaldavan.style;

class BubbleSeries extends DataSeries2 implements Settings2 {
	@Override
	int getType() {
		return 15;
	}

	@Override
	public AxisSettings primaryAxis() {
		return getChart().getAxis(((Integer) getAttributes().getValue(0)).intValue());
	}
	
	@Override
	public AxisSettings secondaryAxis() {
		return getChart().getAxis(((Integer) getAttributes().getValue(1)).intValue());
	}
	
	boolean isBubble3D() {
		// Unboxes the slot value directly, so a null value throws a NullPointerException.
		return (Boolean) getAttributes().getValue(18);
	}
	
	int getSizeRatio() {
		return ((Integer) getAttributes().getValue(19)).intValue();
	}
	
	int getSizeRepresents() {
		return ((Integer) getAttributes().getValue(21)).intValue();
	}	
}
