/*
 * Holds mutable bar-chart options: a range-checked gap width, two lazily created shape styles, and
 * flags for reversal, labels and leader lines.
 */
package com.zaldavan.style;

class BarChartSettings {
	private int gapWidth = 150;
	private ShapeStyle primaryStyle;
	private boolean reversed = false;
	private boolean showLabels;
	private ShapeStyle secondaryStyle;
	private boolean showLeaderLines;

	int getGapWidth() {
		return this.gapWidth;
	}

	/**
	 * Values outside 0–500 are ignored and the previous width is kept; the width starts at 150, so
	 * setGapWidth(600) on a new object leaves it at 150.
	 */
	void setGapWidth(int value) {
		if (value < 0 || value > 500)
			return;
		this.gapWidth = value;
	}

	/**
	 * Created on first access, so this never returns null, and later callers share and edit the
	 * same instance.
	 */
	ShapeStyle getPrimaryStyle() {
		if (this.primaryStyle == null)
			this.primaryStyle = new ShapeStyle();
		return this.primaryStyle;
	}

	ShapeStyle getSecondaryStyle() {
		if (this.secondaryStyle == null)
			this.secondaryStyle = new ShapeStyle();
		return this.secondaryStyle;
	}

	boolean isReversed() {
		return this.reversed;
	}

	void setReversed(boolean value) {
		this.reversed = value;
	}

	boolean isShowLabels() {
		return this.showLabels;
	}

	void setShowLabels(boolean value) {
		this.showLabels = value;
	}

	boolean isShowLeaderLines() {
		return this.showLeaderLines;
	}

	void setShowLeaderLines(boolean value) {
		this.showLeaderLines = value;
	}
	
	/**
	 * True only when labels and leader lines are both off.
	 */
	boolean isPlain()
	  {
	    return (!isShowLabels()) && (!isShowLeaderLines());
	  }
}
