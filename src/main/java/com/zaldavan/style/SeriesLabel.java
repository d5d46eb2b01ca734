/*
 * Pairs a label index and text with the data series the label names.
 */
package com.zaldavan.style;

class SeriesLabel implements Cloneable {
	private String text;

	private DataSeries series;

	private int index;

	SeriesLabel(int index) {
		this.index = index;
	}

	SeriesLabel copy() {
		SeriesLabel label = (SeriesLabel) cloneObject();
		// Object.clone shares the series reference, so it is replaced with the series' own copy. A
		// null series makes this throw NullPointerException.
		label.setSeries(this.series.copy());
		return label;
	}

	String getText() {
		return this.text;
	}

	void setText(String value) {
		this.text = value;
	}

	DataSeries getSeries() {
		return this.series;
	}

	void setSeries(DataSeries value) {
		this.series = value;
	}

	int getIndex() {
		return this.index;
	}

	protected Object cloneObject() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
