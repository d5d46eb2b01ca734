package imaging;

/**
 * The item that supplies a text run's font, colours and measurer, and turns a laid-out glyph run
 * into the drawable that is painted.
 */
interface Selectable
{
	Measurer getMeasurer();

	FontSettings getFont();

	ArgbColor getFillColor();

	ArgbColor getStrokeColor();

	/**
	 * Each call makes the drawable for one run that is already laid out.
	 */
	Drawable createDrawable(GlyphRun glyphRun);
}
