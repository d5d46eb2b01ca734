/*
 * Writes plain text into document paragraphs. It detects or defaults the encoding, parses the
 * lines into list items and writes each item through a Section, making numbered items real list
 * paragraphs. Widths come from one fixed font, scaled by the width of "w", so character counts
 * become indents. A map from each item to its list lets a later item continue the list of a
 * related earlier one.
 */
package com.zaldavan.style;

import imaging.ByteSink;
import imaging.ByteCodec;
import imaging.LineReader;

import java.util.HashMap;

class ListRenderer {

	private Section renderer;
	private NumberingParser parser;
	private ListItem current;
	private HashMap mapping;
	private double unitWidth = -1;
	private boolean autoWrap = true;

	ListRenderer(boolean autoWrap) {
		this.autoWrap = autoWrap;
	}

	ListRenderer() {
		this(true);
	}

	void render(ByteSink input, Document2 output, ByteCodec encoding) throws Exception {
		// A null encoding is taken from the detected format's culture, and UTF-8 is used if
		// detection yields none.
		if (encoding == null) {
			encoding = new
					FormatDetector()
					.detect(input)
					.getCulture();

			if (encoding == null) {
				encoding = ByteCodec.getUtf8();
			}
		}

		renderer = new Section(output);
		initDefaults(renderer);

		parser = new NumberingParser(new LineReader(input, encoding), autoWrap);
		mapping = new HashMap();
		// The cached width is cleared on each render, so it is measured again with this Section's
		// font.
		unitWidth = -1.0f;

		ListItem[] items = parser.parseAll();
		for (ListItem item : items) {
			renderItem(item);
		}

		flush();
	}

	double scaleWidth(int t) throws Exception {
		// A negative value means "w" has not been measured yet. Example: a width of 6 and t = 4
		// give 24.
		if (unitWidth < 0.0D) {
			unitWidth = this.measureText("w");
		}

		return unitWidth * t;
	}

	private void renderItem(ListItem item) throws Exception {
		// A plain item ends any list in progress before it is written, so it gets no number.
		if (item.getNumbering() == null) {
			flush();
			this.renderPlain(item);
		} else {
			this.renderNumbered(item);
		}

		current = item;
	}

	private void renderPlain(ListItem item) throws Exception {
		String text = item.getText();

		// The left indent comes from the item's indent and the first-line indent from its level,
		// both counted in character widths.
		renderer.getParagraphFormat().setLeftIndent(scaleWidth(item.getIndent()));
		renderer.getParagraphFormat().setFirstLineIndent(scaleWidth(item.getLevel()));
		renderer.writeLine(text);

		if (item.isPageBreak()) {
			renderer.insertBreak(2 /* page break */);
		}
	}

	private void flush() {
		// Numbers are removed only when the last rendered item was numbered.
		if (current != null && current.getNumbering() != null) {
			renderer.getListFormat().removeNumbers();
		}
	}

	private double measureText(String text) throws Exception {
		Section rn = this.renderer;

		// Before render has created a Section, a temporary one with the default font is measured
		// instead.
		if (renderer == null) {
			rn = new Section();
			initDefaults(rn);
		}

		CharacterFormat font = rn.getFont();
		imaging.FontSettings af = imaging.FontFactory.getInstance().getFont(font.getPrimaryFontName(),
				(float) font.getFontSize(), font.getFontStyleFlags());
		return af.stringWidth(text);
	}

	private void renderNumbered(ListItem item) throws Exception {
		bindStyle(item);

		// Apply formatting to get the current numbers right.
		applyNumberFormat(item.getNumbering());

		double indent = scaleWidth(item.getNumbering().getIndex());
		// The label is measured with two spaces after it, so the text begins just past the label.
		double lw = measureText(item.getNumbering().getText() + "  ");

		// Hanging indent: the label sits to the left of the text.
		renderer.getParagraphFormat().setLeftIndent(indent + lw);
		// Example: an indent of 24 and a label width of 18 give a left indent of 42 and a first
		// line of -18, so the label starts at 24.
		renderer.getParagraphFormat().setFirstLineIndent(-lw);

		renderer.writeLine(item.getText());
		if (item.isPageBreak()) {
			renderer.insertBreak(2 /* page break */);
		}
	}

	private void bindStyle(ListItem item) {
		Glyph bullet;

		// Reuse the list of a related item, otherwise start a new one.
		if (item.getNumbering().getNextItem() != null) {
			bullet = (Glyph) mapping.get(item.getNumbering().getNextItem());
		} else if (item.getNumbering().getPrevItem() != null) {
			bullet = (Glyph) mapping.get(item.getNumbering().getPrevItem());
		} else {
			bullet = renderer.getDocument().getLists().getListAt(item.getNumbering().getStyle().isMultiLevel() ? ListTemplate.BULLET_CIRCLE : ListTemplate.BULLET_DEFAULT);
		}

		mapping.put(item, bullet);
		renderer.getListFormat().setList(bullet);
	}

	private void applyNumberFormat(NumberingLabel numbering) throws Exception {
		// The level comes from the label's depth. That level's start value, label font and label
		// format are then set.
		renderer.getListFormat().setLevel(numbering.getDepth());

		// Start value from the numbering style.
		renderer.getListFormat().getListLevel().setStart(numbering.getStyle().getStart());

		// Reset the label font.
		applyFont(renderer.getListFormat().getListLevel().getCharacterCache());

		// Label format for this level.
		renderer.getListFormat().getListLevel().setNumberFormat(numbering.getStyle().formatLabel(numbering.getDepth()));
	}

	private static void initDefaults(Section r) throws Exception {
		if (r != null) {
			applyFont(r.getFont());
		}
	}

	/**
	 * Every measured and written font is this single 10.5-point face, which keeps runs of spaces
	 * consistent with scaleWidth.
	 */
	private static void applyFont(CharacterFormat format) throws Exception {
		format.setFontNames("Courier New");
		format.setFontSize(10.5);
		format.setFontSizeComplex(10.5);
	}

}
