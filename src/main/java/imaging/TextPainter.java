package imaging;

/**
 * Paints a metafile into the drawing tree: shapes go to the current section of the state's
 * tracker (under the current transform and clip), text runs beside it with their own transform.
 */
class TextPainter extends PaintBase {

	TextPainter(MetafileStream metafile, boolean plus) {
		super(metafile, plus);
	}

	@Override
	protected void paint(Drawable drawable) {
		getStateStack().getTextState().add(drawable);
	}

	@Override
	protected void paintText(Descriptor run, Bounds area) {
		// Text goes in as a nested run, kept apart from the list that shapes are added to.
		getStateStack().getTextState().addNested(run);
	}

	/** The picture drawn so far. */
	Descriptor newLayer() {
		// Returns the existing main list; nothing new is created.
		return getStateStack().getTextState().getMainList();
	}

	/** Ends playback: a path bracket left open is dropped. */
	void flush() {
		getStateStack().getRenderer().finishPath();
	}
}
