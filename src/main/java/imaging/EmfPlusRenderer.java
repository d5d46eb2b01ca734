package imaging;

/**
 * Stand-in for the EMF+ record renderer, which this code base does not have: it draws nothing,
 * reports that the EMF+ records were not rendered and enables the paint source, so that callers
 * fall back to the EMF part or to bitmap rendering.
 */
class EmfPlusRenderer {
	private final MetafileStream metafile;
	private final DefaultPaintSource context;

	EmfPlusRenderer(MetafileStream metafile, DefaultPaintSource context) {
		this.metafile = metafile;
		this.context = context;
	}

	Descriptor render(boolean stopOnUnsupported, boolean flipped) throws Exception {
		context.getPaint().report(4, 3, "EMF+ records of a metafile of type {0} are not rendered.", metafile.getType());
		context.setEnabled(true);
		return null;
	}
}
