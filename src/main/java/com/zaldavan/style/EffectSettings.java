/*
 * Exposes chart series settings kept in numbered attribute slots, with type code 2. The axes are
 * looked up on the chart by the integer ids in slots 0 and 1. The other getters cast slots 5, 7,
 * 24, 25 and 26, so each slot must hold the cast type.
 */
package com.zaldavan.style;

class EffectSettings extends DataSeries2 implements Settings2 {
	@Override
	int getType() {
		return 2;
	} 

	@Override
	public AxisSettings primaryAxis() {
		return getChart().getAxis((Integer) getAttributes().get(0));
	}

	@Override
	public AxisSettings secondaryAxis() {
		return getChart().getAxis((Integer) getAttributes().get(1));
	}

	boolean isShadowEnabled() {
		return (Boolean) getAttributes().get(5);
	} 

	boolean isGlowEnabled() {
		return (Boolean) getAttributes().get(7);
	} 

	boolean isRounded() {
		return (Boolean) getAttributes().get(24);
	} 

	boolean isClosed() {
		return (Boolean) getAttributes().get(25);
	} 

	BarChartSettings getGeometry() {
		return (BarChartSettings) getAttributes().get(26);
	} 
}
