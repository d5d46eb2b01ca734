/*
 * Named layout whose left and top positions stay NaN until set, with a lazily built line format.
 */
package com.zaldavan.style;

class PlotLayout extends ModelBase {

	private String name;

	/**
	 * NaN rather than 0 marks a position not yet set.
	 */
	private double left = Double.NaN;

	private double top = Double.NaN;

	public PlotLayout(StyleRegistry2 gc) {
		super(gc);
	}

	void setName(String name) {
		this.name = name;
	}

	void setLeft(double left) {
		this.left = left;
	}

	void setTop(double top) {
		this.top = top;
	}

	private LineFormat lineFormat;

	public LineFormat getLineFormat() {
		// Built on the first call from this object's style properties, then reused.
		if (lineFormat == null)
			lineFormat = new LineFormat(getStyle().getChartProperties());
		return lineFormat;
	}

}
