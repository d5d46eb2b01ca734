/*
 * Builds date-axis ticks. It infers the date unit and step when they are unset, counts tick slots
 * from the base date to the max date one tick unit at a time, and marks as labelled only the slots
 * that fall on the label step. The extra leading or trailing tick is then appended by AxisTicks.
 */
package com.zaldavan.style;

import imaging.DateTimeValue;

class DateAxisTicks extends AxisTicks {
	DateAxisTicks(AxisSettings settings) {
		super(settings);
	}

	/**
	 * Unit 1 adds days and unit 3 adds whole years; every other unit adds whole months. Years and
	 * months truncate the step to an int.
	 */
	static DateTimeValue shiftDate(DateTimeValue value, double step, int unit) {
		switch (unit) {
			case 1:
				return value.addDays(step);
			case 3:
				return value.addYears((int) step);
			default:
				return value.addMonths((int) step);
		}
	}

	@Override
	protected DataPoint[] computeTicks(DataPoint[] categories) throws Exception {
		// When the first category's total is not 2, the categories are used as they are and no
		// dates are generated.
		if (categories[0].getTotal() != 2)
			return appendExtraTick(categories);
		String seriesName = seriesName(categories);
		inferDateUnits(categories);
		DateTimeValue baseDate = DateTimeValue.fromDouble(Double.isNaN(settings.getScale().getBaseSize())
				? categories[0].getValue() : settings.getScale().getBaseSize());
		DateTimeValue maxDate = DateTimeValue.fromDouble(Double.isNaN(settings.getScale().getMaxSize())
				? categories[categories.length - 1].getValue() : settings.getScale().getMaxSize());
		int tickCount = 1;
		// Counting stops once the cursor is no longer before the max: Jan 1 to Apr 1 with monthly
		// slots gives 4 slots (Jan, Feb, Mar, Apr).
		if (!DateTimeValue.isBefore(maxDate, shiftDate(baseDate, 1, settings.getTickOffset()))) {
			DateTimeValue cursor = baseDate;
			while (DateTimeValue.isBefore(cursor, maxDate)) {
				tickCount++;
				cursor = shiftDate(cursor, 1, settings.getTickOffset());
			}
		}
		// Time of day is dropped so that the slot cursor and the label cursor compare by date
		// alone.
		DateTimeValue alignedBase = new DateTimeValue(baseDate.getYear(), baseDate.getMonth(), baseDate.getDay());
		DateTimeValue cursor = alignedBase;
		DateTimeValue current = alignedBase;
		DataPoint[] result = new DataPoint[tickCount];
		for (int i = 0; i < tickCount; i++) {
			// Slots that match the label cursor become labelled values. With a step of 2 months,
			// Jan and Mar are labelled and Feb becomes a hidden fixed point.
			if (DateTimeValue.isSameDate(current, cursor)) {
				result[i] = new ValuePoint(i, cursor.toOaDate(), seriesName, settings.getScaleFactor());
				current = shiftDate(current, settings.getFixedStep(), settings.getDateUnit());
			} else {
				result[i] = new FixedValuePoint(i, (float) cursor.toOaDate(), false);
			}
			cursor = shiftDate(cursor, 1, settings.getTickOffset());
		}
		return appendExtraTick(result);
	}

	private void inferDateUnits(DataPoint[] categories) {
		// Runs unless both units are already set; when it runs, tickOffset is always recomputed
		// from the smallest gap.
		if (settings.getTickOffset() != 0 && settings.getDateUnit() != 0)
			return;
		DateTimeValue baseDate = DateTimeValue.fromDouble(categories[0].getValue());
		DateTimeValue maxDate = DateTimeValue.fromDouble(categories[categories.length - 1].getValue());
		int totalDays = Math.abs(DateTimeValue.difference(maxDate, baseDate).getDays());
		// An integer average gap between categories: 900 days over 10 categories gives 100, which
		// selects months with a step of 100 / 28 = 3.
		int averageGap = totalDays == 0 ? 0 : totalDays / (categories.length - 1);
		if (averageGap == 0)
			averageGap = 1;
		if (settings.getDateUnit() == 0) {
			if (averageGap >= 365) {
				settings.setDateUnit(3);
				settings.setFixedStep(Double.isNaN(settings.getFixedStep()) ? averageGap / 365 : settings.getFixedStep());
			} else if (averageGap >= 28) {
				settings.setDateUnit(2);
				settings.setFixedStep(Double.isNaN(settings.getFixedStep()) ? averageGap / 28 : settings.getFixedStep());
			} else {
				settings.setDateUnit(1);
				settings.setFixedStep(Double.isNaN(settings.getFixedStep()) ? averageGap : settings.getFixedStep());
			}
		}
		// The smallest neighbour gap, capped at 365 days, chooses the slot unit: years, then
		// months at 28 days or more, then days.
		int minGap = 365;
		for (int i = 0; i < categories.length - 1; i++) {
			DateTimeValue current = DateTimeValue.fromDouble(categories[i].getValue());
			DateTimeValue next = DateTimeValue.fromDouble(categories[i + 1].getValue());
			minGap = Math.min(minGap, Math.abs(DateTimeValue.difference(next, current).getDays()));
		}
		if (minGap >= 365)
			settings.setTickOffset(3);
		else if (minGap >= 28)
			settings.setTickOffset(2);
		else
			settings.setTickOffset(1);
	}
}
