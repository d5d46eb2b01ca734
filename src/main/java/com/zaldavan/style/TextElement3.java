/*
 * Lays out one run of math text as glyph runs placed left to right. The text is split at
 * characters that MathCharMap treats as special, and each of those gets one space width around it.
 * performLayout maps characters for the Cambria Math family, measures each piece, and switches to
 * a fallback font for pieces that StyledTextRun flags. It then sets the box to the accumulated
 * width and the tallest height. The box cannot take children.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Bounds;
import imaging.Checks;
import imaging.FloatPairBits;
import imaging.FontFallback;
import imaging.FontFactory;
import imaging.FontSettings;
import imaging.GlyphRun;
import imaging.PackedPointF;
import imaging.StyledTextRun;
import imaging.TextBuilders;

class TextElement3 extends LayoutBox {
	private String text;
	private int variant;
	private int size;
	private boolean italic;
	private boolean bold;
	private boolean spacePending;
	private float offsetX;
	private float maxHeight;
	private float spaceWidth;

	TextElement3(Document2 source, String text, BorderProperties properties) {
		super(source, properties);

		this.text = text;
		// The four property keys must hold an Integer, an Integer, a Boolean and a Boolean. A
		// missing value fails with a NullPointerException at the unboxing call, and a value of
		// another type fails with a ClassCastException.
		this.variant = ((Integer) properties.getObject(730)).intValue();
		this.size = ((Integer) properties.getObject(720)).intValue();
		this.italic = ((Boolean) properties.getObject(710)).booleanValue();
		this.bold = ((Boolean) properties.getObject(700)).booleanValue();
	}

	@Override
	void addChild(LayoutBox child) {
		throw new UnsupportedOperationException(
			"Text element cannot have children.");
	}

	@Override
	protected void performLayout() throws Exception {
		applyMathFont(getFont());

		// Code point 32 is the space character, and its advance is the unit added around special
		// characters.
		spaceWidth = getFont().advanceOf(32);
		StringBuilder currentText = new StringBuilder();

		for (int i = 0; i < text.length(); i++) {
			char character = text.charAt(i);

			if (!MathCharMap.isSpecialChar(character)) {
				currentText.append(character);
			} else {

				if (currentText.length() > 0) {
					addText(getFont(), getColor(), currentText.toString());
					currentText = new StringBuilder();
				}

				addSpacedText(getFont(), getColor(), Character
						.toString(character));
			}
		}

		// Flushes the remaining plain text; a space left pending by a trailing special character
		// is still added to the width even when no text remains.
		addText(getFont(), getColor(), currentText.toString());

		// The width is the x position reached and the height is the tallest measured piece; the
		// offset is then set to half the ascent.
		bounds = new Bounds(bounds.getX(), bounds.getY(), offsetX, maxHeight);

		setOffset(getFont().getAscent() / 2.0F);

		addBackground();
	}

	private void addSpacedText(FontSettings font, ArgbColor color, String text)
			throws Exception {
		// Example: in "a+b" the '+' gets one space before it and leaves one pending, so "b" starts
		// after a second space; in "++" the second '+' adds no extra space before itself.
		if (!spacePending) {
			offsetX += spaceWidth;
		}

		layoutRuns(font, color, text);
		spacePending = true;
	}

	private void addText(FontSettings font, ArgbColor color, String text)
			throws Exception {
		if (spacePending) {
			offsetX += spaceWidth;
		}

		layoutRuns(font, color, text);
		spacePending = false;
	}

	private void layoutRuns(FontSettings font, ArgbColor color, String text)
			throws Exception {
		if (Checks.hasText(text)) {
			StyledTextRun run = new StyledTextRun(text, font);

			while (run.moveNext()) {
				String textRun = run.getText();

				FontSettings subSettings = font;

				if (run.needsFallback()) {
					char character = textRun.charAt(0);
					String fallbackFontName = FontFallback.findFallbackFont(
						font.getFont(), character);

					if (Checks.hasText(fallbackFontName)) {
						// The fallback keeps this box's font size and the style flags from
						// computeFlags; when no fallback name is found, the original font is used.
						subSettings = FontFactory.getInstance().getFont(
							fallbackFontName, getSettings().getFontSize(),
							computeFlags());
					}
				}

				long pair = subSettings.measure(textRun);

				// Each piece is placed at the running x and the font's ascent. x then advances by
				// the width in the low float, and the high float feeds maxHeight.
				long offset = PackedPointF.pack(offsetX, subSettings
						.getAscent());
				offsetX += FloatPairBits.lowFloat(pair);

				maxHeight = Math.max(FloatPairBits.highFloat(pair), maxHeight);

				// Negative list levels are clamped to 0.
				float baseX = getSettings().getListLevel() >= 0 ? getSettings()
						.getListLevel() : 0.0F;

				GlyphRun box = new GlyphRun(subSettings, color,
						ArgbColor.TRANSPARENT, offset, run.getText(), pair, baseX);

				getContent().add(box);
			}
		}
	}

	private void applyMathFont(FontSettings font) {
		if (!"Cambria Math".equals(font.getFamilyName())) {
			return;
		}

		// Mapping applies only to the Cambria Math family and only to text that is neither italic
		// nor bold; any other text is left as given.
		if (italic || bold) {
			return;
		}

		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char ucs4 = text.charAt(i);
			// text is replaced by the joined mapped results, so its length can differ from the
			// input.
			TextBuilders.appendIfNotNull(builder, MathCharMap.mapChar(ucs4,
				variant, size));
		}

		text = builder.toString();
	}

	String getText() {
		return text;
	}

	/** A run that follows a symbol starts with the space the symbol left pending. */
	void setSpacePending(boolean spacePending) {
		this.spacePending = spacePending;
	}
}
