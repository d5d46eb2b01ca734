/*
 * Gathers data points from an axis's series and turns them into cached tick and label arrays.
 * createTicks picks a subclass by axis type, and the subclass's computeTicks shapes the raw
 * points. addSeries or mergeInto feed points in, and ticks() builds and caches the tick array on
 * first use. minValue, maxValue, span, snapToTick and the counters all read that cache, so points
 * added after the first ticks() call are never reflected. resolveStart and resolveEnd then pick
 * positions from the parent settings and the computed range.
 */
package com.zaldavan.style;

import imaging.ArgumentChecks;
import imaging.Cast;
import imaging.Checks;
import imaging.DateTimeValue;
import imaging.DictStore;

/**
 * Manages tick calculation and geometry for a single chart axis.
 * Collects data points from series, computes tick values for the axis type,
 * and resolves start/end positions within the styling context.
 */
abstract class AxisTicks {
	private DataPoint[] cachedTicks;
	/**
	 * Like cachedTicks, null until first requested, then reused.
	 */
	private DataPoint[] cachedLabelTicks;
	/**
	 * -1 means not counted yet; countFlagged and countValid fill the two counters once.
	 */
	private int flaggedCount = -1;
	private int validCount = -1;
	/**
	 * Keyed by point index for types 0 to 2; type 3 stores only the smallest value under key 0 and
	 * the largest under key 1.
	 */
	private DictStore points = new DictStore();
	AxisSettings settings;

	protected AxisTicks(AxisSettings settings) {
		this.settings = settings;
	}

	static AxisTicks createTicks(AxisSettings settings) {
		// Type 3 gets numeric ticks, type 1 date ticks, and every other type uses the categories
		// unchanged.
		switch (settings.getType()) {
			case 3:
				return new LinearAxisTicks(settings);
			case 1:
				return new DateAxisTicks(settings);
			default:
				return new PlainAxisTicks(settings);
		}
	}

	/**
	 * The lower and upper value series of the format are added only when it uses that side; a null
	 * format adds just the main series.
	 */
	void addSeries(SeriesHolder serie, SeriesFormat config, int pointCount) {
		addFromSeries(serie, pointCount);
		if (config == null)
			return;
		if (config.usesStartSide())
			addFromSeries(config.getLowerValues(), pointCount);
		if (config.usesEndSide())
			addFromSeries(config.getUpperValues(), pointCount);
	}

	void mergeInto(AxisTicks targetTicks) {
		for (DataPoint point : (Iterable<DataPoint>) points.values()) {
			targetTicks.addPoint(point);
		}
	}

	public float snapToTick(float value) throws Exception {
		// Values outside the tick range come back unchanged. The range check also builds
		// cachedTicks, which the search below reads directly.
		if (value < minValue() || value > maxValue())
			return value;
		int lowIndex = -1;
		int highIndex = cachedTicks.length;
		// Binary search for the last tick at or below the value: with ticks 0, 10, 20 and value 14
		// it ends with lowIndex 1 and highIndex 2.
		while (highIndex - lowIndex > 1) {
			int mid = (int) Math.floor((lowIndex + highIndex) / 2d);
			if (cachedTicks[mid].getValue() <= value)
				lowIndex = mid;
			else
				highIndex = mid;
		}
		if (highIndex >= cachedTicks.length)
			highIndex = cachedTicks.length - 1;
		if (lowIndex < 0)
			lowIndex = 0;
		// Picks the nearer neighbour, and the higher one on a tie: in that example, 6 > 4 returns
		// 10.
		return Math.abs(cachedTicks[highIndex].getValue() - value) > Math.abs(cachedTicks[lowIndex].getValue() - value)
				? cachedTicks[lowIndex].getValue() : ticks()[highIndex].getValue();
	}

	private void addFromSeries(SeriesHolder serie, int pointCount) {
		for (int i = 0; i < pointCount; i++) {
			addPoint(serie.getPoint(i));
		}
	}

	private void addPoint(DataPoint point) {
		if (point == null)
			return;
		// Points of any other axis type are not stored; for types 0 to 2 a later point with the
		// same index replaces the earlier one.
		switch (chartType()) {
			case 3:
				DataPoint minPoint = (DataPoint) points.get(0);
				if (minPoint == null || point.getValue() < minPoint.getValue()) {
					points.put(0, point);
				}
				DataPoint maxPoint = (DataPoint) points.get(1);
				if (maxPoint == null || point.getValue() > maxPoint.getValue()) {
					points.put(1, point);
				}
				break;
			case 0:
			case 1:
			case 2:
				points.put(point.getIndex(), point);
				break;
		}
	}

	private DataPoint[] buildTicks() throws Exception {
		// The array follows the store's value order and throws if any entry is null before the
		// subclass shapes it.
		DataPoint[] allTicks = new DataPoint[points.size()];
		int i = 0;
		for (DataPoint pointValue : (Iterable<DataPoint>) points.values()) {
			allTicks[i++] = pointValue;
		}
		ArgumentChecks.requireNoNulls(allTicks);
		return computeTicks(allTicks);
	}

	protected String seriesName(DataPoint[] categories) {
		String result = settings.getSeriesName();
		// Without a title, the format code of the first category is used when that category is a
		// ValuePoint, otherwise an empty string.
		if (Checks.isNullOrEmpty(result) && categories.length > 0) {
			ValuePoint categorySpan = Cast.cast(categories[0], ValuePoint.class);
			result = categorySpan != null ? categorySpan.getFormatCode() : "";
		}
		return result;
	}

	protected abstract DataPoint[] computeTicks(DataPoint[] unsortedTicks) throws Exception;

	protected DataPoint[] appendExtraTick(DataPoint[] ticks) throws Exception {
		DataPoint[] result = ticks;
		// Only primary axes get one more tick. Ascending axes place it first by shifting the rest
		// one slot right, and others place it last; e.g. 3 ticks become 4 with the extra at index
		// 0.
		if (settings.isPrimary()) {
			result = new DataPoint[ticks.length + 1];
			System.arraycopy(ticks, 0, result, settings.isAscending() ? 1 : 0, ticks.length);
			int extraIndex = settings.isAscending() ? 0 : result.length - 1;
			float extraTickValue = extraTickValue(ticks);
			boolean isVisible = true;
			// On date axes, or when the first tick is hidden, the extra tick shows only when
			// dateUnit equals tickOffset.
			if (chartType() == 1 || ticks[0].isHidden()) {
				isVisible = settings.getDateUnit() == settings.getTickOffset();
			}
			result[extraIndex] = new FixedValuePoint(extraIndex, extraTickValue, isVisible);
		}
		return result;
	}

	private float extraTickValue(DataPoint[] ticks) {
		DataPoint reference = settings.isAscending() ? ticks[0] : ticks[ticks.length - 1];
		// The step defaults to 1 and is negated for ascending axes, so the extra value lands
		// before the first tick or after the last.
		float step = Double.isNaN(settings.getFixedStep()) ? 1 : (float) settings.getFixedStep();
		step = settings.isAscending() ? -step : step;
		if (chartType() == 1 || chartType() == 0) {
			if (reference.isHidden()) {
				// Hidden category ticks without a tick unit use the average spacing: ticks 10, 20,
				// 30 ascending give spacing 10 and an extra value of 0.
				if (settings.getTickOffset() == 0) {
					float range = ticks[ticks.length - 1].getValue() - ticks[0].getValue();
					float spacing = range / (ticks.length - 1);
					return settings.isAscending() ? reference.getValue() - spacing : reference.getValue() + spacing;
				}
				DateTimeValue refDate = DateTimeValue.fromDouble(reference.getValue());
				// Otherwise the reference date moves by one tick unit, backwards when ascending.
				return (float) DateAxisTicks.shiftDate(refDate, settings.isAscending() ? -1 : 1, settings.getTickOffset()).toOaDate();
			}
		}
		return reference.getValue() + step;
	}

	private DataPoint[] buildLabelTicks() throws Exception {
		DataPoint first = ticks()[0];
		// Date axes, and category axes with a hidden first tick, label every tick; other types
		// need at least two ticks for the gap below.
		if (chartType() == 1 || chartType() == 0 && first.isHidden()) {
			return ticks();
		}
		double explicitStep = settings.getStepOverride();
		double tickSpan = Math.abs(ticks()[1].getValue() - ticks()[0].getValue());
		if (Double.isNaN(explicitStep)) {
			// The default label step is half the first tick gap for type 0 and a fifth otherwise,
			// never below a hundredth of the gap. For example, gap 10 and span 50 on a numeric
			// axis give step 2 and 26 labels from the minimum.
			explicitStep = chartType() == 0 ? tickSpan / 2 : tickSpan / 5;
		}
		if (explicitStep < tickSpan / 100d)
			explicitStep = tickSpan / 100d;
		int labelCount = (int) Math.floor(span() / explicitStep);
		DataPoint[] labels = new DataPoint[labelCount + 1];
		for (int i = 0; i <= labelCount; i++) {
			labels[i] = new ValuePoint(i, minValue() + explicitStep * i, settings.getSeriesName(),
					settings.getScaleFactor());
		}
		return labels;
	}

	private float defaultMin() throws Exception {
		// Category and date axes start at their lowest tick. Numeric axes start at the maximum
		// when all values are at or below 0, at the minimum when all are at or above 0, and at 0
		// when the range crosses zero (e.g. -5 to 20).
		if (chartType() == 0 || chartType() == 1)
			return minValue();
		if (maxValue() <= 0)
			return maxValue();
		if (minValue() >= 0)
			return minValue();
		return 0;
	}

	DataPoint[] ticks() throws Exception {
		if (cachedTicks == null) {
			cachedTicks = buildTicks();
		}
		return cachedTicks;
	}

	DataPoint[] labelTicks() throws Exception {
		if (cachedLabelTicks == null) {
			cachedLabelTicks = buildLabelTicks();
		}
		return cachedLabelTicks;
	}

	float span() throws Exception {
		return Math.abs(maxValue() - minValue());
	}

	float maxValue() throws Exception {
		return ticks()[ticks().length - 1].getValue();
	}

	float minValue() throws Exception {
		return ticks()[0].getValue();
	}

	boolean hasPoints() {
		return points.size() > 0;
	}

	int countFlagged() throws Exception {
		if (flaggedCount < 0) {
			flaggedCount = 0;
			for (DataPoint value : ticks()) {
				if (value.isVisible())
					flaggedCount++;
			}
		}
		return flaggedCount;
	}

	int countValid() throws Exception {
		if (validCount < 0) {
			validCount = 0;
			for (DataPoint value : ticks()) {
				if (value.getTotal() != 0)
					validCount++;
			}
			// Reports at least 2 even when fewer ticks have a nonzero total.
			validCount = Math.max(2, validCount);
		}
		return validCount;
	}

	float resolveStart() throws Exception {
		// An explicit parent minimum is offset by the first tick minus 1 on types 0 and 2, so
		// minimum 3 with a first tick of 1 gives 3. Other types use it only when it lies inside
		// the tick range, else they fall through.
		if (!Double.isNaN(settings.getParent().getMinimum())) {
			switch (chartType()) {
				case 0:
				case 2:
					return (float) settings.getParent().getMinimum() + settings.getTickSource().minValue() - 1;
				default:
					float startValue = (float) settings.getParent().getMinimum();
					if (startValue <= settings.getTickSource().maxValue()
							&& startValue >= settings.getTickSource().minValue())
						return startValue;
			}
		}
		// The parent's major tick value 1 starts at the maximum, 2 at the minimum, and anything
		// else at defaultMin.
		switch (settings.getParent().getMajorTicks()) {
			case 1:
				return settings.getTickSource().maxValue();
			case 2:
				return settings.getTickSource().minValue();
			default:
				return defaultMin();
		}
	}

	float resolveEnd() throws Exception {
		// Parent axis position 1 ends at the maximum, 2 at the minimum, and any other position
		// reuses resolveStart.
		switch (settings.getParent().getAxisPosition()) {
			case 1:
				return maxValue();
			case 2:
				return minValue();
			default:
				return resolveStart();
		}
	}

	private int chartType() {
		return settings.getType();
	}
}
