/*
 * Chart element model with an index, a PlotLayout and a lazily built TextProperties view over its
 * style's chart properties.
 */
package com.zaldavan.style;

class ElementFormat extends ModelBase {

	/**
	 * Starts at 1, not 0.
	 */
	private int index = 1;

	private PlotLayout layout;

	private TextProperties textProps;

	public ElementFormat(StyleRegistry2 gc) {
		super(gc);
	}

	int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	PlotLayout getLayout() {
		return layout;
	}

	void setLayout(PlotLayout layout) {
		this.layout = layout;
	}

	public TextProperties getPointInfo() {
		// Created once on first access and then reused.
		if (textProps == null)
			textProps = new TextProperties(getStyle().getChartProperties());
		return textProps;
	}

}
