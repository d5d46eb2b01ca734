package com.zaldavan.style;

import imaging.Drawable;
import imaging.GlyphRun;
import imaging.TextBuilders;
import imaging.Visitor;

/**
 * Gathers the text of every glyph run in a drawing, in drawing order.
 */
class TextCollector extends Visitor {
	private final StringBuilder text = new StringBuilder();

	static String collect(Drawable drawable) throws Exception {
		TextCollector collector = new TextCollector();
		// accept walks the whole drawing and calls visit once for each glyph run in drawing order.
		drawable.accept(collector);
		return collector.text.toString();
	}

	@Override
	public void visit(GlyphRun glyphRun) throws Exception {
		// A run with null text adds nothing, so the result is "" when no run has text.
		TextBuilders.appendIfNotNull(text, glyphRun.getText());
	}
}
