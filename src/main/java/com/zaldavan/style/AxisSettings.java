/*
 * Holds the per-axis settings of a chart (scale, ticks, labels, grid, position) and the derived
 * state that is built from them on demand. The AxisTicks object comes from getTickSource, which
 * creates it on first use according to the axis type. The geometry queries getBaseLength,
 * fitsWithin and requiredSpan need setChartModel and setDataRange to have been called first.
 * getParent needs setSeriesSet or setParent. copy clones every field and then gives the clone its
 * own tick source, seeded with the same collected points.
 */
package com.zaldavan.style;

import imaging.Bounds;

class AxisSettings implements Host, Cloneable {
	private AxisSettings parent;
	private int type;
	/**
	 * Built lazily by getTickSource; copy resets it so the clone never reuses the original's
	 * cached ticks.
	 */
	private AxisTicks tickSource;
	private LayoutContainer seriesSet;
	private Bounds dataRange;
	private ChartContext chartModel;
	private boolean inverted;
	private boolean forceZero;
	private boolean snapTicks;
	private boolean skipTicks;
	/**
	 * NaN marks "not computed yet"; getBaseLength fills it once and reuses it afterwards.
	 */
	private float baseLength = Float.NaN;
	private boolean labelsVisible;
	private int textRotation;
	private int orientation = 0;
	private int tickOffset = 0;
	private int lineCount;
	/** 1 until set: RibbonRenderer lays the bands out in their own order (it reverses them on 0). */
	private int count = 1;
	private int minorTicks = 0;
	private int majorTicks = 0;
	/**
	 * NaN means no explicit minimum; AxisTicks.resolveStart only applies it when it is a number.
	 */
	private double minimum = Double.NaN;
	private boolean autoMinimum;
	private AbbreviatedScaleFormat format;
	private int precision = 0;
	private int labelSize = 100;
	private ShapeStyle lineStyle;
	private int gridStyle = 0;
	private ShapeStyle labelStyle;
	private int tickAlign = 0;
	private int dateUnit = 0;
	/**
	 * NaN means no fixed step; callers fall back to 1 or infer a step, and
	 * DateAxisTicks.inferDateUnits may write one here.
	 */
	private double fixedStep = Double.NaN;
	private int numberFormat = 0;
	/**
	 * NaN means label spacing is derived from the tick gap in AxisTicks.buildLabelTicks.
	 */
	private double stepOverride = Double.NaN;
	private boolean inside;
	private AxisSet titleText;
	private ScaleSettings scale = new ScaleSettings();
	private ShapeStyle gridLine = new ShapeStyle();
	private int axisPosition = 0;
	private int crossSide;
	private int crossPosition;
	private TitleStyle titleStyle;
	private SeriesGroup blankSettings = new SeriesGroup();

	AxisSettings(int type) {
		this.type = type;
	}

	boolean isLabelsVisible() {
		return labelsVisible;
	}

	void setLabelsVisible(boolean value) {
		this.labelsVisible = value;
	}

	/**
	 * Backed by the textRotation field rather than a separate id field.
	 */
	int getId() {
		return textRotation;
	}

	void setId(int value) {
		this.textRotation = value;
	}

	int getOrientation() {
		return orientation;
	}

	void setOrientation(int value) {
		this.orientation = value;
	}

	int getTickOffset() {
		return tickOffset;
	}

	void setTickOffset(int value) {
		this.tickOffset = value;
	}

	int getLineCount() {
		return lineCount;
	}

	void setLineCount(int value) {
		this.lineCount = value;
	}

	int getMinorTicks() {
		return minorTicks;
	}

	void setMinorTicks(int value) {
		this.minorTicks = value;
	}

	int getMajorTicks() {
		return majorTicks;
	}

	void setMajorTicks(int value) {
		this.majorTicks = value;
	}

	double getMinimum() {
		return minimum;
	}

	void setMinimum(double value) {
		this.minimum = value;
	}

	boolean isAutoMinimum() {
		return autoMinimum;
	}

	void setAutoMinimum(boolean value) {
		this.autoMinimum = value;
	}

	AbbreviatedScaleFormat getFormat() {
		return format;
	}

	/**
	 * A null argument is ignored, so the previous format stays in place; otherwise the format is
	 * pointed back at this axis before it is stored.
	 */
	void setFormat(AbbreviatedScaleFormat format) {
		if (format == null)
			return;
		(format).setLabelSource(this);
		this.format = format;
	}

	int getPrecision() {
		return precision;
	}

	void setPrecision(int value) {
		this.precision = value;
	}

	int getLabelSize() {
		return labelSize;
	}

	void setLabelSize(int value) {
		this.labelSize = value;
	}

	ShapeStyle getLineStyle() {
		return lineStyle;
	}

	void setLineStyle(ShapeStyle style) {
		this.lineStyle = style;
	}

	int getGridStyle() {
		return gridStyle;
	}

	void setGridStyle(int value) {
		this.gridStyle = value;
	}

	ShapeStyle getLabelStyle() {
		return labelStyle;
	}

	void setLabelStyle(ShapeStyle style) {
		this.labelStyle = style;
	}

	int getTickAlign() {
		return tickAlign;
	}

	void setTickAlign(int value) {
		this.tickAlign = value;
	}

	int getDateUnit() {
		return dateUnit;
	}

	void setDateUnit(int value) {
		this.dateUnit = value;
	}

	double getFixedStep() {
		return fixedStep;
	}

	void setFixedStep(double value) {
		this.fixedStep = value;
	}

	int getNumberFormat() {
		return numberFormat;
	}

	void setNumberFormat(int value) {
		this.numberFormat = value;
	}

	double getStepOverride() {
		return stepOverride;
	}

	void setStepOverride(double value) {
		this.stepOverride = value;
	}

	boolean isInside() {
		return inside;
	}

	void setInside(boolean value) {
		this.inside = value;
	}

	AxisSet getTitleText() {
		return titleText;
	}

	void setTitleText(AxisSet value) {
		this.titleText = value;
	}

	ScaleSettings getScale() {
		return scale;
	}

	ShapeStyle getGridLine() {
		return gridLine;
	}

	int getAxisPosition() {
		return axisPosition;
	}

	void setAxisPosition(int value) {
		this.axisPosition = value;
	}

	int getCrossSide() {
		return crossSide;
	}

	void setCrossSide(int value) {
		this.crossSide = value;
	}

	int getCrossPosition() {
		return crossPosition;
	}

	void setCrossPosition(int value) {
		this.crossPosition = value;
	}

	SeriesGroup getBlankSettings() {
		return blankSettings;
	}

	@Override
	public void initDefaults(ChartContext chartModel) {
		if (getTitleStyle() != null && getTitleStyle().getTextBody() == null) {
			getTitleStyle().setTextBody(TextMetrics.createFormat("Axis Title"));
		}
	}

	@Override
	public TitleStyle getTitleStyle() {
		return titleStyle;
	}

	public void setTitleStyle(TitleStyle value) {
		titleStyle = value;
	}

	@Override
	public int getTitlePosition() {
		switch (getOrientation()) {
			case 0:
				return 1;
			case 1:
				return 2;
			case 2:
				return 3;
			case 3:
				return 0;
			default:
				return 0;
		}
	}

	@Override
	public boolean isOverlay() {
		return false;
	}

	@Override
	public void setOverlay(boolean value) {
	}

	@Override
	public boolean isDeleted() {
		return false;
	}

	AxisSettings copy() {
		// Object.clone is shallow, so scale, gridLine, blankSettings and the style references stay
		// shared with the original.
		AxisSettings axis = (AxisSettings) cloneSelf();
		axis.tickSource = null;
		// Calling getTickSource on each side builds a tick source if missing; the clone's fresh
		// one receives every point collected by the original.
		getTickSource().mergeInto(axis.getTickSource());
		return axis;
	}

	void setSeriesSet(LayoutContainer value) {
		this.seriesSet = value;
	}

	void setDataRange(Bounds value) {
		this.dataRange = value;
	}

	void setChartModel(ChartContext value) {
		this.chartModel = value;
	}

	boolean fitsWithin(DataPoint[] tick) throws Exception {
		double requiredSpan = requiredSpan(tick);
		// A horizontal axis stacks its labels vertically, so it is measured against the height of
		// the data range, and a vertical axis against the width.
		double availableSpan = isHorizontal() ? dataRange.getHeight() : dataRange.getWidth();
		return availableSpan >= requiredSpan;
	}

	/**
	 * Returns the largest label extent multiplied by the tick count, plus a fixed margin; e.g. 5
	 * ticks whose tallest label is 200000 high give 1000000 plus the margin on a horizontal axis.
	 */
	private double requiredSpan(DataPoint[] tick) throws Exception {
		float tickSpacing = TextMetrics.formatDate(getBlankSettings(), chartModel, false);
		// The base spacing is the floor for both extents, so small labels never shrink the result
		// below it.
		float maxTickWidth = tickSpacing;
		float maxTickHeight = tickSpacing;
		ChartValues values = chartModel.getLayout().getChartArea().getValues();
		MarkerSettings markers = chartModel.getLayout().getChartArea().getMarkers();
		float maxLabelRotation = dataRange.getWidth();
		LineAxisStyles styles = chartModel.getLayout().getAxisStyles();
		for (DataPoint value : tick) {
			LabelLayout label = LabelLayout.layout(TextMetrics.createFormat(value.getText()), getBlankSettings(),
					getGridLine(), values, markers, maxLabelRotation, chartModel, styles, true);
			maxTickWidth = Math.max(label.getBounds().getWidth(), maxTickWidth);
			maxTickHeight = Math.max(label.getBounds().getHeight(), maxTickHeight);
		}
		float margin = TextMetrics.formatDate(new SeriesGroup(), chartModel, false) + 153000.0F;
		return isHorizontal() ? maxTickHeight * tick.length + margin : maxTickWidth * tick.length + margin;
	}

	AxisTicks getTickSource() {
		if (tickSource == null) {
			tickSource = AxisTicks.createTicks(this);
		}
		return tickSource;
	}

	int getType() {
		return type;
	}

	boolean isHorizontal() {
		return getOrientation() == 1 || getOrientation() == 2;
	}

	AxisSettings getParent() {
		if (parent == null) {
			// Resolved once from the series set using lineCount as the index; seriesSet must be
			// set unless setParent supplied a parent.
			parent = seriesSet.getAxis(getLineCount());
		}
		return parent;
	}

	void setParent(AxisSettings value) {
		parent = value;
	}

	boolean isPrimary() {
		// Requires the parent's minor tick value to be 0 and the axis type to be 0 or 1;
		// AxisTicks.appendExtraTick only adds its extra tick for such axes.
		return getParent().getMinorTicks() == 0 && (type == 0 || type == 1);
	}

	boolean isHidden() {
		return getAxisPosition() == 4;
	}

	boolean needsLabelFlip() {
		// Evaluates as (flippedSide && !startInverted) || endInverted. With an ascending parent,
		// axis position 1 always flips, position 2 never does, and other positions flip only on
		// adjusted orientation 0 or 1.
		boolean flippedSide = adjustedOrientation() == 1 || adjustedOrientation() == 0;
		boolean startInverted = getParent().isAscending()
				? getAxisPosition() == 2 : getAxisPosition() == 1;
		boolean endInverted = getParent().isAscending()
				? getAxisPosition() == 1 : getAxisPosition() == 2;
		return flippedSide && !startInverted || endInverted;
	}

	int adjustedOrientation() {
		// Major tick value 1 with parent unit 1, or 2 with unit 0, turns orientation 1 into 2 and
		// 0 into 3.
		if (getMajorTicks() == 1 && getParent().getScale().getUnit() == 1
				|| getMajorTicks() == 2 && getParent().getScale().getUnit() == 0) {
			if (getOrientation() == 1)
				return 2;
			else if (getOrientation() == 0)
				return 3;
		}
		// The opposite pairings turn orientation 2 into 1 and 3 into 0; any other combination
		// leaves the orientation unchanged.
		if (getMajorTicks() == 2 && getParent().getScale().getUnit() == 1
				|| getMajorTicks() == 1 && getParent().getScale().getUnit() == 0) {
			if (getOrientation() == 2)
				return 1;
			else if (getOrientation() == 3)
				return 0;
		}
		return getOrientation();
	}

	boolean isLeftAligned() {
		return getAxisPosition() == 3
				|| getAxisPosition() == 0;
	}

	boolean isAscending() {
		return getScale().getUnit() == 0;
	}

	/** Read by the surface chart (FlexRowLayout.getChildCount: 0 lays the bands out in reverse). */
	int getCount() {
		return count;
	}

	void setCount(int value) {
		this.count = value;
	}

	boolean isInverted() {
		return inverted;
	}

	void setInverted(boolean value) {
		this.inverted = value;
	}

	boolean isSnapTicks() {
		return snapTicks;
	}

	void setSnapTicks(boolean value) {
		this.snapTicks = value;
	}

	boolean isSkipTicks() {
		return skipTicks;
	}

	void setSkipTicks(boolean value) {
		this.skipTicks = value;
	}

	float getBaseLength() throws Exception {
		if (Float.isNaN(baseLength)) {
			baseLength = TextMetrics.formatDate(getBlankSettings(), chartModel, false);
		}
		return baseLength;
	}

	float resolveQuarterLength() throws Exception {
		// For example, a base length of 400 gives 100.
		return getBaseLength() / 4;
	}

	float resolveTotalLength() throws Exception {
		// Adds a share of the base length that scales with labelSize; the default 100 adds half,
		// so a base of 400 gives 100 + 200 = 300.
		return resolveQuarterLength() + (getBaseLength() * (getLabelSize() / 200f));
	}

	String getSeriesName() {
		return getTitleText() == null ? "" : getTitleText().getText();
	}

	double getScaleFactor() {
		// Falls back to a factor of 1 when no format has been set.
		return getFormat() != null ? getFormat().numericValue() : 1;
	}

	public boolean isForceZero() {
		return forceZero;
	}

	public void setForceZero(boolean value) {
		forceZero = value;
	}

	protected Object cloneSelf() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen while the class implements Cloneable, so it is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
