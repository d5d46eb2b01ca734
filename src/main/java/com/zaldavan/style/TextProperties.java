/*
 * Typed reader for option codes 40, 48 and 53 to 55 that also builds a LineFormat on the same
 * chart properties.
 */
package com.zaldavan.style;

class TextProperties extends OptionHolder {

	private LineFormat lineFormat;

	public TextProperties(ChartProperties key) {
		super(key);
		// Created eagerly with the same key, so both views read one property set.
		lineFormat = new LineFormat(key);
	}

	int getOffset() {
		return (Integer) getOption(40);
	}

	int getWeight() {
		return (Integer) getOption(48);
	}

	int getSymbolName() {
		return (Integer) getOption(53);
	}

	int getSymbolType() {
		return (Integer) getOption(54);
	}

	double getSymbolSize() {
		return (Double) getOption(55);
	}

}
