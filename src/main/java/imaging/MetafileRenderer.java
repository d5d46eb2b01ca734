/*
 * Base for renderers of a parsed metafile stream. createFor picks a subclass from the stream's
 * type code. render uses the subclass's renderContent or falls back to a Renderer over the same
 * stream. renderAt renders, then multiplies in a transform that maps the stream's bounds onto a
 * rectangle at the given location.
 */
package imaging;

abstract class MetafileRenderer {
	protected DefaultPaintSource context;
	private MetafileStream reader;

	protected MetafileRenderer(MetafileStream reader, DefaultPaintSource context) {
		this.context = context;
		this.reader = reader;
	}

	public static MetafileRenderer create(byte[] data, DefaultPaintSource context) throws Exception {
		MetafileStream reader = new MetafileStream(data);
		return createFor(reader, context);
	}

	public static MetafileRenderer createFor(MetafileStream reader, DefaultPaintSource context) {
		switch(reader.getType()) {
			case 1:
			case 2:
				return new OverrideProcessor(reader, context);
			case 3:
				return new DualMetafileRenderer(reader, context);
			case 4:
				return new TextRecordHandler(reader, context);
			case 5:
				return new DrawStringHandler(reader, context);
			default:
				throw new IllegalStateException("Unknown metafile type.");
		}
	}

	public Descriptor renderAt(long location, ObjectAttributes metadata) throws Exception {
		Descriptor rendered = this.render(metadata);
		if(rendered == null)
			return null;
		this.applyTransform(rendered, location);
		return rendered;
	}

	private void applyTransform(Descriptor rendered, long location) {
		// A missing transform is replaced with a new Matrix first, so the multiply below has a
		// matrix to update.
		boolean updateRequired = rendered.getTransform() == null;
		if(updateRequired)
			rendered.setTransform(new Matrix());
		Matrix transform = Matrix.fromRects(this.reader.getBounds(), new Bounds(0L, location));
		rendered.getTransform().multiply(transform, 1);
	}

	public Descriptor render(ObjectAttributes metadata) throws Exception {
		// Metadata in a simple state normally gets renderContent's result. If the context is
		// enabled and the metadata is in its default state, that result is dropped, a warning is
		// reported, and the fallback renderer is used. Metadata not in a simple state always goes
		// to the fallback.
		if(metadata.hasSimpleState()) {
			Descriptor rendered = this.renderContent(metadata);
			if(this.context.isEnabled() && metadata.isDefaultState())
				this.warnFallback();
			else
				return rendered;
		}
		return this.renderFallback(metadata);
	}

	protected abstract Descriptor renderContent(ObjectAttributes metadata) throws Exception;

	private Descriptor renderFallback(ObjectAttributes metadata) throws Exception {
		return new Renderer(this.reader, this.context).render(false, metadata.isEnabled());
	}

	private void warnFallback() throws Exception {
		this.context.getPaint().report(1, 3, "Metafile cannot be correctly rendered as vector graphics. Fallback to bitmap rendering will be performed.");
	}

	public MetafileStream getReader() {
		return this.reader;
	}
}
