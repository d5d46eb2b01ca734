/*
 * Uses the collected category points unchanged as ticks; only the extra tick from AxisTicks is
 * added.
 */
package com.zaldavan.style;

class PlainAxisTicks extends AxisTicks {
	PlainAxisTicks(AxisSettings settings) {
		super(settings);
	}

	@Override
	protected DataPoint[] computeTicks(DataPoint[] categories) throws Exception {
		return appendExtraTick(categories);
	}
}
