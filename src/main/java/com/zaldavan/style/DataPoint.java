/*
 * Base for one chart value with an index, a total, display text and a numeric value; subclasses
 * supply the text, the value and the hidden state. Points sort by value. The label methods shorten
 * the text to a character limit, measure its widest word with padding, and hand both to
 * LabelLayout to get a sized label shape.
 */
package com.zaldavan.style;

import imaging.RegexPattern;

abstract class DataPoint implements Cloneable, Comparable {
	private int index;

	private int total;

	DataPoint(int index, int total) {
		this.index = index;
		this.total = total;
	}

	@Override
	public int compareTo(Object obj) {
		DataPoint point = (DataPoint) obj;
		// Float.compare sorts NaN above every other value and treats -0.0 as less than 0.0.
		return Float.compare(getValue(), point.getValue());
	}

	LabelLayout layoutLabel(float anchor, SeriesGroup factory, ShapeStyle labelStyle, ChartContext chartContext) throws Exception {
		// Uses 22 as the character limit for wrapText.
		return layoutLabelAt(anchor, 22, factory, labelStyle, chartContext);
	}

	LabelLayout layoutLabelAt(float anchor, int dispBlanksAs, SeriesGroup factory, ShapeStyle labelStyle, ChartContext chartContext) throws Exception {
		SeriesTitle sstyle = createTextBody(dispBlanksAs, chartContext);
		// The layout width is the larger of anchor and the padded widest word, so a single long
		// word widens the box instead of being split.
		float width = measureWidth(wrapText(dispBlanksAs), factory, chartContext);
	    return LabelLayout.layout(sstyle, factory, labelStyle, chartContext
	    		.getLayout().getChartArea().getValues(), chartContext.getLayout().getChartArea().getMarkers(), Math.max(anchor, width), chartContext, chartContext.getLayout().getPlot(), false);
	}

	protected SeriesTitle createTextBody(int dispBlanksAs, ChartContext chartContext) {
		String text = wrapText(dispBlanksAs);
		return TextMetrics.createFormat(text);
	}

	/**
	 * A limit of 0 keeps the full text. Otherwise the text is truncated when its first space is at
	 * or past the limit, or when it has no space and is longer than the limit. With limit 22,
	 * "Quarterly revenue" (space at 9) stays whole, while a 30-character word with no spaces is
	 * truncated.
	 */
	String wrapText(int dispBlanksAs) {
		String text = null;
		if (0 == dispBlanksAs) {
			text = getText();
		} else {
			int pos = getText().indexOf(' ');
			if ((pos >= dispBlanksAs) || ((pos < 0) && (getText().length() > dispBlanksAs)))
				text = TextMetrics.truncateText(this, dispBlanksAs);
			else
				text = getText();
		}
		return text;
	}

	long measureHeight(float anchor, int dispBlanksAs, SeriesGroup factory, ChartContext chartContext) throws Exception {
		LabelLayout shape = layoutLabelAt(anchor, dispBlanksAs, factory, new ShapeStyle(), chartContext);
		return shape.getBounds().getSize();
	}

	static float measureWidth(String text, SeriesGroup factory, ChartContext chartContext) throws Exception {
		// The split happens after each whitespace character, so every piece keeps its trailing
		// space and the widest piece sets the width. For example, a widest piece of 100000 gives
		// 100000 + 2 × 91440 = 282880.
		String lines[] = new RegexPattern("(?<=\\s)").split(text);
		float maxWidth = 0.0f;
		for (String line:lines)
			maxWidth = Math.max(maxWidth, TextMetrics.formatText(line, factory,
					chartContext, false));
		// Padding added on both sides of the widest word.
		return maxWidth + 91440.0F + 91440.0F;
	}

	/**
	 * Shallow copy through Object.clone, so any object fields of subclasses are shared by
	 * reference.
	 */
	DataPoint copy() {
		return (DataPoint) cloneObject();
	}

	int getIndex() {
		return this.index;
	}

	int getTotal() {
		return this.total;
	}

	boolean isVisible() {
		return true;
	}

	abstract String getText();

	abstract float getValue();

	abstract boolean isHidden();

	protected Object cloneObject() {
		try {
			// Because the class implements Cloneable, clone() does not throw here; the catch only
			// satisfies the checked exception.
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
