/*
 * Holds a chart link's index, title, name, formula and range, and resolves the formula and range
 * strings to chart styles through the document. It also lazily builds the SeriesOptions view over
 * its own style's chart properties.
 */
package com.zaldavan.style;

import imaging.Checks;

/*
 *  chart link
 */
class ChartLink extends ModelBase {

	private int index;

	private String title;

	private String name;

	private String formula;

	private String range;

	public ChartLink(StyleRegistry2 gc) {
		super(gc);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	/**
	 * Looks up the formula, not the title, as a style of family "chart" and casts it to
	 * ChartStyle; returns null when Checks.hasText rejects the formula.
	 */
	public ChartStyle getTitleChart() {
		return Checks.hasText(getFormula()) ? (ChartStyle) document
				.findStyle(getFormula(), "chart") : null;
	}

	/**
	 * Same lookup keyed by the range string.
	 */
	public ChartStyle getNameChart() {
		return Checks.hasText(getRange()) ? (ChartStyle) document.findStyle(getRange(), "chart")
				: null;
	}

	private SeriesOptions seriesOptions;

	public SeriesOptions getSeriesOptions() {
		// Built on the first call and then reused.
		if (seriesOptions == null)
			seriesOptions = new SeriesOptions(getStyle().getChartProperties());
		return seriesOptions;
	}

}
