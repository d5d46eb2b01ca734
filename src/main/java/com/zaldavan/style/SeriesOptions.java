/*
 * Typed view of series and axis options, with each getter reading one numbered option code from
 * chart properties and casting it to the matching type. isSet tells whether code 3 is held on
 * these properties themselves.
 */
package com.zaldavan.style;

class SeriesOptions extends OptionHolder {

	public SeriesOptions(ChartProperties key) {
		super(key);
	}

	int getKind() {
		// Code 3 is also the code isSet tests.
		return (Integer) getOption(3);
	}

	double getOrigin() {
		// Cast to Double; a stored Integer or a null here throws instead of converting.
		return (Double) getOption(4);
	}

	boolean isEnabled() {
		return (Boolean) getOption(11);
	}

	int getGapWidth() {
		return (Integer) getOption(21);
	}

	double getRatio() {
		return (Double) getOption(26);
	}

	int getMinorDivisor() {
		return (Integer) getOption(27);
	}

	double getMaximum() {
		return (Double) getOption(35);
	}

	double getMinimum() {
		return (Double) getOption(37);
	}

	int getOverlap() {
		return (Integer) getOption(39);
	}

	boolean isReverseDirection() {
		return (Boolean) getOption(43);
	}

	boolean isMajorInner() {
		return (Boolean) getOption(58);
	}

	boolean isMajorOuter() {
		return (Boolean) getOption(59);
	}

	boolean isMinorInner() {
		return (Boolean) getOption(60);
	}

	boolean isMinorOuter() {
		return (Boolean) getOption(61);
	}

	boolean isAutoScale() {
		// Returns a primitive, so a missing value throws on unboxing.
		return (Boolean) getOption(65);
	}

	/**
	 * The chart:logarithmic flag (code 34).
	 */
	boolean isAutoMinimum() {
		return (Boolean) getOption(34);
	}

	/**
	 * Whether the axis label position (code 3) is given on these properties themselves.
	 */
	boolean isSet() {
		// Uses hasOwnOption rather than getOption, so it answers presence, not value.
		return hasOwnOption(3);
	}

}
