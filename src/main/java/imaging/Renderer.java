package imaging;

/**
 * Stand-in for the bitmap renderer that metafiles fall back to, which this code base does not
 * have: it draws nothing and reports that the metafile was not rendered, so the caller gets no
 * drawing for it.
 */
class Renderer {
	private final MetafileStream metafile;
	private final DefaultPaintSource context;

	Renderer(MetafileStream metafile, DefaultPaintSource context) {
		this.metafile = metafile;
		this.context = context;
	}

	Descriptor render(boolean stopOnUnsupported, boolean flipped) throws Exception {
		// Every call reports once and gives no drawing.
		context.getPaint().report(4, 3, "A metafile of type {0} is not rendered as a bitmap.", metafile.getType());
		// Always null, so callers must handle a null descriptor.
		return null;
	}
}
