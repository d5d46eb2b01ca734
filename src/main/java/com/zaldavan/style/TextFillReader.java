package com.zaldavan.style;

/**
 * Reads w14:textFill, the fill of a run's glyphs: its fill child (solidFill, gradFill, noFill...)
 * as FillParser reads a DrawingML fill.
 */
class TextFillReader {
	private TextFillReader() {
	}

	/**
	 * Walks the children of the current element; the last fill among them is returned, null when
	 * there is none.
	 */
	static ShapeFill readFill(ReaderContext context) throws Exception {
		ShapeFill fill = null;
		String elementName = context.getReader().getName();
		// seekElement steps through the children of the current element and stops at its end tag.
		while (context.getReader().seekElement(elementName)) {
			ShapeFill child = FillParser.parse(context);
			if (child != null) {
				// A later fill replaces an earlier one. A child that FillParser does not read as a
				// fill (null) keeps the previous one.
				fill = child;
			}
		}
		return fill;
	}
}
