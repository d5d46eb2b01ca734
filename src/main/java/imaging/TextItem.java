/*
 * Base for laid-out text pieces: it keeps the run, the font settings, a kind number and a
 * horizontal start position. Subclasses give the text and its advance. Vertical extents come from
 * the font: getWidth is the ascent, getHeight the descent, getTotal their sum and getDepth the
 * leading. getReader turns the piece into a drawable glyph run through the run's selectable
 * context.
 */
package imaging;

public abstract class TextItem implements NumberSource {

	private FontSettings metrics;
	private Orderable run;
	private int kind;
	private double shift;

	protected TextItem(Orderable run, FontSettings metrics, int kind) {

		this.run = run;
		this.kind = kind;
		this.metrics = metrics;

	}

	@Override
	public abstract double getScale();

	protected abstract String text();

	@Override
	public String toString() {
		return this.text();
	}

	@Override
	public Drawable getReader() throws Exception {

		// Advance and ascent are packed into one long for the glyph run.
		long scale = FloatPairBits.packFloats((float)this.getScale(), (float)this.getWidth());
		double width = this.getContext().getMeasurer().measureHeight(this);
		// Placed at its start position on x with y at 0; ColumnSegment sets that position through
		// setScale.
		long origin = PackedPointF.pack((float)this.getShift(), 0);
		ArgbColor fill = this.getContext().getFillColor();
		ArgbColor stroke = this.getContext().getStrokeColor();

		GlyphRun glyphRun = new GlyphRun(this.metrics, fill, stroke, origin, this.text(), scale, (float)width);
		return this.getContext().createDrawable(glyphRun);

	}

	@Override
	public int getCount() {
		return this.kind;
	}

	public Orderable run() {
		return this.run;
	}

	public double getShift() {
		return this.shift;
	}

	@Override
	public void setScale(double shift) {
		this.shift = shift;
	}

	@Override
	public double getDepth() {
		return this.metrics.getLeading();
	}

	@Override
	public double getWidth() {
		return this.metrics.getAscent();
	}

	@Override
	public double getHeight() {
		return this.metrics.getDescent();
	}

	@Override
	public double getTotal() {
		return this.getWidth() + this.getHeight();
	}

	public FontSettings getMetrics() {
		return this.metrics;
	}

	private Selectable getContext() {
		return this.run.asSelectable();
	}

}
