/*
 * Keeps the points of one chart series in an index-keyed store, together with counts, a type code
 * and a format code derived from the formula. For type 2 series, NaN values can be filtered out
 * while the unfiltered store and count are kept aside, so copies rebuild from the original points
 * and filter again. formatPoints turns a type 2 series into type 1 text labels. It can optionally
 * read each value as a date, rounded to a unit chosen from the spread of the values.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.DateTimeValue;
import imaging.DictStore;
import imaging.NumberFormat2;

class DataSeries implements Cloneable {
	private int count;

	private int filteredCount;

	/**
	 * Stays -1 until removeNaNPoints runs; getPointCount uses it to choose between count and the
	 * count before filtering.
	 */
	private int originalCount = -1;

	private DictStore points;

	private DictStore originalPoints;

	private int type;

	private boolean cached;

	private String formatCode;

	private String formula;

	DataSeries(int type, boolean cached) {
		this.type = type;
		this.cached = cached;
		this.points = new DictStore();
	}

	void addPoint(DataPoint dataPoint) {
		if (dataPoint == null)
			return;
		// Points are keyed by their own index, so a later point with the same index replaces the
		// earlier one; null points are ignored.
		this.points.put(dataPoint.getIndex(), dataPoint);
	}

	DataSeries copy() {
		// The clone shares its fields with this series, so the point store is replaced and filled
		// with copies of the original, unfiltered points.
		DataSeries series = (DataSeries) cloneObject();
		series.points = new DictStore();
		series.count = getPointCount();
		for (DataPoint dataPoint : (Iterable<DataPoint>) getOriginalPoints().values())
			series.addPoint(dataPoint.copy());
		// Type 2 copies are filtered again, which recomputes their counts from the copied points.
		if (this.type == 2)
			series.removeNaNPoints();
		return series;
	}

	void formatPoints(String dateFormat, boolean inferDateType) {
		if (this.type != 2) {
			return;
		}
		// The type becomes 1 before the loop, so a second call returns at the check above.
		this.type = 1;
		DictStore items = new DictStore();
		long dateUnit = 0L;
		if (inferDateType)
			dateUnit = chooseDateUnit();
		// The format is chosen in this order: the dateFormat argument, then this series' format
		// code, then the default date pattern applied inside the loop.
		String currentFormatCode = Checks.hasText(dateFormat) ? dateFormat : this.formatCode;
		for (DictStore.IntIterator ii = this.points.iterator(); ii.moveNext();) {
			DataPoint point = (DataPoint) ii.value();
			String text = point.getText();
			// Points whose total is 0 keep their plain text even when dates are inferred.
			if ((inferDateType) && (point.getTotal() != 0)) {
				DateTimeValue value = DateTimeValue.fromDouble(point.getValue());
				long longValue = value.getTicks();
				// Ticks round to the nearest unit. With a one-day unit, a value 13 hours past a
				// day boundary lands on the next day.
				long rounded = dateUnit > 0L ? roundDiv(longValue, dateUnit) * dateUnit : longValue;
				value = new DateTimeValue(rounded);
				if (!Checks.hasText(currentFormatCode))
					currentFormatCode = NumberFormat2.dateFormatPattern();
				text = value.format(TextMetrics.normalizeFormat(currentFormatCode));
			}
			items.put(ii.key(), new RotatedLabel(point.getIndex(), text));
		}
		this.points = items;
	}

	// Snaps the step to whole days, hours, minutes or seconds (in 100 ns ticks).
	private long chooseDateUnit() {
		long value = computeStep();
		// A unit is chosen as soon as roundDiv gives at least 1, that is once the step reaches
		// about half the unit. A 13-hour step (468000000000 ticks) picks days, while a 10-hour
		// step picks hours.
		if (roundDiv(value, 864000000000L) > 0L)
			return 864000000000L;
		if (roundDiv(value, 36000000000L) > 0L)
			return 36000000000L;
		if (roundDiv(value, 600000000L) > 0L)
			return 600000000L;
		if (roundDiv(value, 10000000L) > 0L)
			return 10000000L;
		return value;
	}

	private long computeStep() {
		double min = 1.7976931348623157E+308D;
		double max = -1.7976931348623157E+308D;
		for (DictStore.IntIterator ii = this.points.iterator(); ii.moveNext();) {
			DataPoint item = (DataPoint) ii.value();
			min = Math.min(min, item.getValue());
			max = Math.max(max, item.getValue());
		}
		// The step is the value range divided by the number of points, not by the number of gaps
		// between them.
		double step = (max - min) / this.points.size();
		DateTimeValue zero = DateTimeValue.fromDouble(0.0D);
		// Converted through milliseconds, so sub-millisecond parts of the step are dropped before
		// scaling to 100 ns ticks.
		return DateTimeValue.difference(DateTimeValue.fromDouble(step), zero).toMillis() * 10000L;
	}

	private static long roundDiv(long value, long dividend) {
		// Rounds up from just below half: roundDiv(4, 10) = (4 + 5 + 1) / 10 = 1, while
		// roundDiv(3, 10) = 0.
		long num = value + dividend / 2L + 1L;
		return num / dividend;
	}

	void removeNaNPoints() {
		DictStore points = new DictStore();
		int filteredIndex = 0;
		// Missing indexes still advance filteredIndex and so keep their gaps, while NaN points are
		// dropped and close up. Points {0:1.0, 1:NaN, 3:2.0} with count 4 become {0:1.0, 2:2.0}
		// with filtered count 3.
		for (int i = 0; i < getCount(); i++) {
			if (((this.points.get(i) != null) && (Float.isNaN(((DataPoint) this.points.get(i)).getValue()))))
				continue;
			if (this.points.get(i) != null)
				points.put(filteredIndex, this.points.get(i));
			filteredIndex++;
		}
		// The unfiltered count and store are kept so getPointCount and getOriginalPoints still
		// report the data as it was read.
		this.originalCount = this.count;
		this.filteredCount = filteredIndex;
		this.count = this.filteredCount;
		this.originalPoints = this.points;
		this.points = points;
	}

	DictStore getPoints() {
		return this.points;
	}

	DictStore getOriginalPoints() {
		// Before any filtering there is no separate original store, so the current one is
		// returned.
		return this.originalPoints == null ? this.points : this.originalPoints;
	}

	String getFormatCode() {
		return this.formatCode;
	}

	void setFormula(String formula) {
		this.formula = formula;
		this.formatCode = AxisSet.sanitize(formula);
	}

	String getFormula() {
		return this.formula;
	}

	boolean isCached() {
		return this.cached;
	}

	int getType() {
		return this.type;
	}

	int getCount() {
		return this.count;
	}

	void setCount(int value) {
		this.count = value;
	}

	int getFilteredCount() {
		return this.filteredCount;
	}

	int getPointCount() {
		// For example, after filtering the example above, getCount is 3 while getPointCount is
		// still 4.
		return (this.originalCount < 0) ? this.count : this.originalCount;
	}

	protected Object cloneObject() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
