package com.zaldavan.style;

/**
 * Typed views over numbered options; each getter casts, so a missing option or one stored with
 * another type fails at the cast.
 */
class TextProperties extends OptionHolder {

	private LineFormat lineFormat;

	public TextProperties(ChartProperties key) {
		super(key);
		lineFormat = new LineFormat(key);
	}

	int getSize() {
		return (Integer) getOption(40);
	}

	int getWeight() {
		return (Integer) getOption(48);
	}

	int getAlignment() {
		return (Integer) getOption(53);
	}

	int getRotation() {
		return (Integer) getOption(54);
	}

	double getScale() {
		return (Double) getOption(55);
	}

}
