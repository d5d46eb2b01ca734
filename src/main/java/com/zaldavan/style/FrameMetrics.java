package com.zaldavan.style;

/**
 * The paragraph lengths, in points, that the XAML writer reads for list items and table cells:
 * the top margin, the first-line indent and the marker offset that a hanging indent gives.
 */
class FrameMetrics {
	private final double margin;
	private final double indent;

	private FrameMetrics(StyleOutput style) throws Exception {
		this.margin = style.getSpaceBefore();
		this.indent = style.getFirstLineIndent();
	}

	static FrameMetrics of(Document3 data) throws Exception {
		return new FrameMetrics(data.getFormat());
	}

	double margin() {
		return margin;
	}

	boolean hasIndent() {
		return indent != 0;
	}

	double indent() {
		return indent;
	}

	/** A hanging (negative) first-line indent is the room left for the list marker. */
	boolean hasMarkerOffset() {
		return indent < 0;
	}

	double markerOffset() {
		return -indent;
	}
}
