/*
 * Computes evenly spaced numeric ticks. initRange fixes the bounds and picks a first step.
 * computeTicks then makes up to four passes that round the bounds outward to the step, build the
 * ticks, and switch to a coarser step while the labels do not fit the axis. The min, max and step
 * fields carry state from one pass to the next.
 */
package com.zaldavan.style;

import imaging.MathFunctions;
import imaging.MathUtil;

class LinearAxisTicks extends AxisTicks {
	private boolean hasFixedMin;
	private boolean hasFixedMax;
	private boolean hasFixedStep;
	private double minValue;
	private double maxValue;
	private double stepSize;
	private double rawMax;

	LinearAxisTicks(AxisSettings settings) {
		super(settings);
	}

	@Override
	protected DataPoint[] computeTicks(DataPoint[] categories) throws Exception {
		initRange(categories);
		String seriesName = seriesName(categories);
		DataPoint[] result = null;
		for (int i = 0; i < 4; i++) {
			// Only the first pass can round with slack (when snapTicks is off); later passes
			// always snap to the step.
			boolean snap = i != 0 || settings.isSnapTicks();
			minValue = hasFixedMin ? minValue : floorToStep(minValue, stepSize, snap);
			maxValue = hasFixedMax ? maxValue : ceilToStep(maxValue, stepSize, snap);
			// With snapping, data whose raw max is within one step is shown as exactly one step.
			if (!hasFixedMax && settings.isSnapTicks() && rawMax <= stepSize) {
				maxValue = stepSize;
			}
			// The tick count includes both ends: 0 to 50 with step 5 gives 11 ticks.
			int count = (int) Math.floor(Math.abs(maxValue - minValue) / stepSize) + 1;
			result = new DataPoint[count];
			int places = decimalPlaces(stepSize);
			for (int j = 0; j < count; j++) {
				result[j] = new ValuePoint(j, MathFunctions.roundToPlaces(minValue + stepSize * j, places), seriesName,
						settings.getScaleFactor());
			}
			// A fixed step, skipTicks, or labels that fit end the loop; after four passes the last
			// result is returned as is.
			if (hasFixedStep || settings.isSkipTicks() || settings.fitsWithin(result))
				break;
			stepSize = niceStep(stepSize);
		}
		return result;
	}

	private void initRange(DataPoint[] categories) {
		this.hasFixedMin = !Double.isNaN(settings.getScale().getBaseSize());
		this.hasFixedMax = !Double.isNaN(settings.getScale().getMaxSize());
		this.hasFixedStep = !Double.isNaN(settings.getFixedStep());
		minValue = hasFixedMin ? settings.getScale().getBaseSize() : categories[0].getValue();
		maxValue = hasFixedMax ? settings.getScale().getMaxSize() : categories[categories.length - 1].getValue();
		rawMax = maxValue;
		// An inverted axis whose max is about 1 keeps that max fixed.
		if (settings.isInverted() && MathUtil.isApproximatelyEqual(maxValue, 1)) {
			hasFixedMax = true;
		}
		// Positive data is pulled down to a zero baseline when the max exceeds 1.2 times the min,
		// e.g. 10 to 50 becomes 0 to 50; negative data is pulled up to 0 the same way.
		if (!hasFixedMin && minValue > 0 && maxValue > minValue * 1.2) {
			minValue = 0;
			hasFixedMin = true;
		}
		if (!hasFixedMax && maxValue < 0 && minValue < maxValue * 1.2) {
			maxValue = 0;
			hasFixedMax = true;
		}
		// A flat range is anchored at 0 on the side of its sign, and an all-zero range becomes 0
		// to 1 below.
		if (MathUtil.isApproximatelyEqual(minValue, maxValue)) {
			if (minValue >= 0) {
				minValue = 0;
				hasFixedMin = true;
			} else {
				maxValue = 0;
				hasFixedMax = true;
			}
		}
		if (settings.isForceZero() && minValue < 1) {
			minValue = roundToDecimals(minValue, 2);
			hasFixedMin = true;
		}
		if (MathUtil.isZero(maxValue) && MathUtil.isZero(minValue)) {
			maxValue = 1;
			hasFixedMax = true;
			hasFixedMin = true;
		}
		stepSize = hasFixedStep ? settings.getFixedStep()
				: niceStepBetween(minValue, maxValue, hasFixedMax || settings.isSnapTicks() && !settings.isSkipTicks());
	}

	/**
	 * Floors rather than rounds, so -0.123 becomes -0.13.
	 */
	private double roundToDecimals(double value, double places) {
		double pow10 = Math.pow(10, places);
		return Math.floor(value * pow10) / pow10;
	}

	private static int decimalPlaces(double stepSize) {
		if (stepSize >= 1)
			return 0;
		// Counts the places a step below 1 needs: 0.05 gives (int) log10 = -1, so 2 places.
		return Math.abs((int) Math.log10(stepSize)) + 1;
	}

	/**
	 * Returns a step multiple at or above the value. Value 47 with step 5 starts at 45, drops to
	 * 40, then climbs to 50. Without snapping, the result must also clear the value by a quarter
	 * step.
	 */
	private static double ceilToStep(double value, double step, boolean snap) {
		double result = step * (int) (value / step);
		if (value % step > 0)
			result += value < 0 ? step : -step;
		double rounding = snap ? 0 : step * 0.25;
		while (result < value + rounding) {
			result += step;
		}
		return result;
	}

	/**
	 * Mirror of ceilToStep: value 12 with step 5 starts at 10, moves to 15, then steps down to 10.
	 * An input of zero is returned unchanged.
	 */
	private static double floorToStep(double value, double step, boolean snap) {
		double result = step * (int) (value / step);
		if (value % step > 0)
			result += value > 0 ? step : -step;
		double rounding = snap ? 0 : step * 0.25;
		while (result > value - rounding) {
			result -= step;
		}
		return MathUtil.isZero(value) ? value : result;
	}

	/**
	 * Moves to the next coarser 1-2-5 step: a leading digit of 1 becomes 2, 2 becomes 5, and
	 * anything else becomes 10 at the same power, so 0.3 becomes 1.0.
	 */
	private static double niceStep(double stepSize) {
		double pow10 = Math.pow(10, (int) Math.floor(Math.log10(stepSize)));
		int leadingDigit = (int) (stepSize / pow10);
		double result;
		if (leadingDigit == 1)
			result = 2 * pow10;
		else if (leadingDigit == 2)
			result = 5 * pow10;
		else
			result = 10 * pow10;
		return result;
	}

	/**
	 * Range 47 gives exponent 1, normalized value 4.7 and step 5. With snapping, a normalized
	 * value of exactly 1, 2 or 5 divides the range into ten steps instead.
	 */
	private static double niceStepBetween(double min, double max, boolean snap) {
		double range = Math.abs(max - min);
		int exp = (int) Math.log10(range);
		if (range * Math.pow(10, exp) < 1)
			exp--;
		double scale = Math.pow(10, exp);
		double normalized = range / scale;
		double result;
		if (snap && (MathUtil.isApproximatelyEqual(normalized, 1) || MathUtil.isApproximatelyEqual(normalized, 2)
				|| MathUtil.isApproximatelyEqual(normalized, 5)))
			result = range / 10;
		else if (normalized >= 1 && normalized < 2)
			result = 2 * (scale / 10);
		else if (normalized >= 2 && normalized < 5)
			result = 5 * (scale / 10);
		else if (normalized >= 5 && normalized < 10)
			result = 10 * (scale / 10);
		else
			result = range / 10;
		return result;
	}
}
