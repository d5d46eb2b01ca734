package com.zaldavan.style;

/**
 * Every getter casts the stored option to a fixed type; a null value throws on unboxing rather
 * than yielding false or zero.
 */
class SeriesOptions extends OptionHolder {

	public SeriesOptions(ChartProperties key) {
		super(key);
	}

	int getIndex() {
		return (Integer) getOption(3);
	}

	double getValue() {
		return (Double) getOption(4);
	}

	boolean isEnabled() {
		return (Boolean) getOption(11);
	}

	int getCount() {
		return (Integer) getOption(21);
	}

	double getRatio() {
		return (Double) getOption(26);
	}

	int getLevel() {
		return (Integer) getOption(27);
	}

	double getOffset() {
		return (Double) getOption(35);
	}

	double getScale() {
		return (Double) getOption(37);
	}

	int getDepth() {
		return (Integer) getOption(39);
	}

	boolean isInverted() {
		return (Boolean) getOption(43);
	}

	boolean isLocked() {
		return (Boolean) getOption(58);
	}

	boolean isVisible() {
		return (Boolean) getOption(59);
	}

	boolean isSmooth() {
		return (Boolean) getOption(60);
	}

	boolean isFilled() {
		return (Boolean) getOption(61);
	}

	boolean isAutoScale() {
		return (Boolean) getOption(65);
	}

}
