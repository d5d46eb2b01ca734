package com.zaldavan.style;

import imaging.Bounds;

/**
 * Row layout whose slot count is one less than the layer count.
 */
class FlexRowLayout extends PathCanvas {

	FlexRowLayout(PlaneHost plane, SettingsExt set, ChartContext model,
			Bounds r, boolean fixed) throws Exception {
		super(plane, set, model, r, fixed);
	}

	/**
	 * Type 14 spreads by height per layer; otherwise the width is split evenly across slots.
	 */
	@Override
	protected void computeOffsets() {
		if (isSpread()) {
			setOffset(getPlotHeight() / series.getMaxLayerCount());
		} else {
			offset = 0;
			scale = getPlotWidth() / getSlotCount();
		}
	}

	@Override
	protected int getStartAngle() {
		if (isSpread()) {
			return super.getStartAngle();
		} else {
			return 90;
		}
	}

	@Override
	protected int getSlotCount() {
		return series.getLayers().size() - 1;
	}

	@Override
	protected boolean isFullCircle() {
		return true;
	}

	/**
	 * The series (depth) axis of the 3D plot: the series' third axis link (attribute 2, as
	 * StyleConverter.getAxis reads axes 0, 1 and 2).
	 */
	AxisSettings getAxis() {
		return series.getChart().getAxis(((Integer) series.getAttributes().getProperty(2)).intValue());
	}

	int getChildCount() {
		return settings.primaryAxis().getCount();
	}

	/** The value axis ticks: the surface bands run between each two neighbouring ticks. */
	DataPoint[] getRuns() throws Exception {
		return valueAxis.getTickSource().ticks();
	}

	private boolean isSpread() {
		return series.getType() == 14;
	}
}
