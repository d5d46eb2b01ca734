/*
 * Builds the outline of one accent character from the font, scales it from font units to the font
 * size, fills it with the box color and then widens it by the accent's class. The caller must call
 * setTargetWidth before layout, because performLayout reads targetWidth; ScriptedAccentBox passes
 * the width of its laid-out script row. After widening, the glyph is shifted so its bounding box
 * starts at the origin, and the box bounds take the glyph's size.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.ColorBrush;
import imaging.Drawable;
import imaging.FontWriter3;
import imaging.GlyphPathBuilder;
import imaging.Matrix;
import imaging.Path;
import imaging.TransformVisitor;

/**
 * Draws an accent glyph; depending on the accent character it is stretched
 * horizontally towards the target width.
 */
class AccentBox extends TextElement3 {
	private float targetWidth;
	private char accentChar;

	/**
	 * Class chosen by classifyAccent: 0 leaves the glyph as drawn, 1 stretches it to the full
	 * target width, 2 to half of it, 3 passes it to ColumnWidthLimiter.
	 */
	private int accentKind;

	AccentBox(Document2 document, char accent, BorderProperties properties) {
		super(document, Character.toString(accent), properties);
		accentChar = accent;
		accentKind = classifyAccent(accentChar);
	}

	@Override
	protected void performLayout() throws Exception {
		Path glyph = buildAccentGlyph();
		getContent().add((Drawable) glyph);

		switch (accentKind) {
		case 1:
			stretchToWidth(targetWidth, glyph);
			break;
		case 2:
			stretchToWidth(targetWidth / 2, glyph);
			break;
		case 3:
            ColumnWidthLimiter.limitWidth(glyph, targetWidth);
			break;
		default:
			break;
		}

		// move the glyph to the origin
		Bounds glyphBounds = new TransformVisitor().computeBounds((Drawable)glyph);
		Matrix shift = new Matrix();
		shift.translate(-glyphBounds.getX(), -glyphBounds.getY());
		glyph.transform(shift);

        bounds = new Bounds(0, 0,
                glyphBounds.getWidth(), glyphBounds.getHeight());
	}

	// Widens the glyph to the requested width; a wider glyph stays as it is.
	private void stretchToWidth(float widthRequested, Path glyph)
			throws Exception {
		Bounds current = new TransformVisitor().computeBounds((Drawable)glyph);
		if (current.getWidth() >= widthRequested)
			return;

		// Turns the requested width into a factor: a glyph 4 wide with 10 requested is scaled by
		// 2.5 horizontally while its height stays the same.
		widthRequested /= current.getWidth();
		Matrix matrix = new Matrix();
		matrix.scale(widthRequested, 1);
		glyph.transform(matrix);
	}

	private Path buildAccentGlyph() throws Exception {
		FontWriter3 fontWriter = getFont().getFont()
				.createDefaultRenderer(false);
		// The value returned here is used as the position in the glyph list read from the same
		// renderer.
		int index = fontWriter.getGlyphWidth(accentChar);
		Path glyph = ((GlyphPathBuilder)fontWriter.readGlyphs().get(index))
				.buildPath();
		scaleGlyph(glyph, getFont().getSize());
		glyph.setFill(new ColorBrush(getColor()));
		return glyph;
	}

	// Scales the glyph outline from font units to the font size.
	private static void scaleGlyph(Path glyph, float fontSize) {
		float maxPtSize = 20480;

		Matrix matrix = new Matrix();
		// The same factor is used on both axes, so the outline keeps its proportions.
		matrix.scale(fontSize / maxPtSize, fontSize / maxPtSize);
		glyph.transform(matrix);
	}

	void setTargetWidth(float widthUsed) {
		targetWidth = widthUsed;
	}

	/**
	 * Characters not listed fall to class 1 and are stretched to the full target width.
	 */
	private static int classifyAccent(char ch) {
		switch (ch) {
		case '\u0300':
		case '\u0301':
		case '\u0307':
		case '\u0308':
		case '\u20db':
		case '\u20dc':
			return 0;

		case '\u0302':
		case '\u0303':
		case '\u0306':
		case '\u030c':
			return 2;

		case '\u20d0':
		case '\u20d1':
		case '\u20d6':
		case '\u20d7':
		case '\u20e1':
			return 3;

		default:
			return 1;
		}
	}
}
