package imaging;

/**
 * Writes one page of the fixed-layout HTML body: a page div that holds text in absolutely placed
 * spans, images as img elements and vector paths as inline svg elements, all sized in points.
 */
class HtmlBodyContext extends RenderContext {
	private CssPageWriter page;
	private PathDataWriter pathWriter = new PathDataWriter();
	private float pageWidth;
	private float pageHeight;

	public HtmlBodyContext(CssPageWriter page) throws Exception {
		super(page);
		this.page = page;
	}

	/**
	 * Opens the page div; finish closes it.
	 */
	@Override
	void onChunk(Surface surface) {
		// The page size is kept for the full-page divs and svg elements that are opened later on
		// this page.
		pageWidth = surface.getWidth();
		pageHeight = surface.getHeight();
		layout.writeStartElement("div");
		layout.writeAttribute("class", page.pageClassName());
		// This div stays open until finish, so every element of the page is nested inside it.
		layout.writeAttribute("style", StringUtils2.format("width:{0};height:{1}", points(pageWidth), points(pageHeight)));
	}

	@Override
	void finish() {
		layout.writeEndElement();
		layout.flush();
	}

	/**
	 * A paint descriptor becomes a div spanning the page, so that its transform applies to its
	 * content; onInputEnd closes it.
	 */
	@Override
	void onInput(Descriptor descriptor) {
		// The link is pushed before the div opens and popped after it closes, so link nesting
		// follows the element nesting.
		pushLink(descriptor.getLink());
		layout.writeStartElement("div");
		layout.writeAttribute("class", page.checkResourceFolder());
		// The div covers the whole page, so the transform acts in page coordinates.
		String style = StringUtils2.format("left:0;top:0;width:{0};height:{1}", points(pageWidth), points(pageHeight));
		if (descriptor.getTransform() != null)
			style += ";transform-origin:0 0;transform:" + CssFormatter.formatMatrix(descriptor.getTransform());
		layout.writeAttribute("style", style);
	}

	@Override
	void onInputEnd(Descriptor descriptor) {
		layout.writeEndElement();
		popLink(descriptor.getLink());
	}

	/**
	 * Opens an svg element over the page with the path in it; onEnd closes the svg.
	 */
	@Override
	void onPath(Path path) throws Exception {
		layout.writeStartElement("svg");
		layout.writeAttribute("class", page.svgClassName());
		layout.writeAttribute("width", points(pageWidth));
		layout.writeAttribute("height", points(pageHeight));
		// The viewBox is in unitless points matching the width and height in pt, so path
		// coordinates map one to one. For example, a 612 by 792 page gives "0 0 612 792".
		layout.writeAttribute("viewBox", StringUtils2.format("0 0 {0} {1}", NumberFormat2.formatFloat(pageWidth), NumberFormat2.formatFloat(pageHeight)));
		layout.writeAttribute("style", "left:0;top:0");
		layout.writeStartElement("path");
		layout.writeAttribute("d", pathWriter.render(path));
		if (path.getTransform() != null)
			layout.writeAttribute("transform", CssFormatter.formatMatrix(path.getTransform()));
		if (path.getStroke() != null) {
			layout.writeAttribute("stroke", paint(path.getStroke().getBrush()));
			layout.writeAttribute("stroke-width", NumberFormat2.formatFloat(path.getStroke().getWidth()));
		}
		// Fill is always written, so a path without a solid fill gets "none" rather than the SVG
		// default of black.
		layout.writeAttribute("fill", paint(path.getFill()));
		layout.writeAttribute("fill-rule", "evenodd");
		// Only the path is closed here. The svg stays open until onEnd.
		layout.writeEndElement();
	}

	@Override
	void onEnd() {
		layout.writeEndElement();
	}

	@Override
	void onImage(EncodedImage image) throws Exception {
		layout.writeStartElement("img");
		layout.writeAttribute("class", page.imgClassName());
		// The key is a data URI or the name of the written image file, as the settings ask.
		layout.writeAttribute("src", getContext().getImageKey(image.getData(), image.getCacheKey()));
		// The position is a packed point. The size is a float pair whose low float is the width
		// and whose high float is the height.
		layout.writeAttribute("style", StringUtils2.format("left:{0};top:{1};width:{2};height:{3}",
				points(PackedPointF.getX(image.getPosition())), points(PackedPointF.getY(image.getPosition())),
				points(FloatPairBits.lowFloat(image.getSize())), points(FloatPairBits.highFloat(image.getSize()))));
		layout.writeEndElement();
	}

	/**
	 * The run's position is its baseline, so the span starts one ascent above it. Its glyphs are
	 * marked for the font faces that the page writer embeds.
	 */
	@Override
	void onGlyphRun(GlyphRun run) {
		pushLink(run.getLink());
		markPages(run.getText(), run.getFont(), false);
		layout.writeStartElement("span");
		layout.writeAttribute("class", page.spanClassName() + " " + page.textClassName(run.getFont()));
		layout.writeAttribute("style", StringUtils2.format("left:{0};top:{1};font-size:{2};color:{3}",
				points(PackedPointF.getX(run.getPosition())),
				points(PackedPointF.getY(run.getPosition()) - run.getFont().getAscent()),
				points(run.getFont().getSize()), CssFormatter.formatColor(run.getColor())));
		layout.writeCharacters(run.getWrappedText());
		layout.writeEndElement();
		popLink(run.getLink());
	}

	@Override
	void onBookmark(SvgBookmark bookmark) throws Exception {
		// Bookmarks only add a warning, and nothing is written for them.
		getContext().addWarning(0, "Bookmarks are not supported by HTML renderer yet.");
	}

	/**
	 * Only solid colours are written; any other brush, or none, paints nothing.
	 */
	private static String paint(Drawable3 brush) {
		// Gradients, images and a null brush all give "none".
		return brush instanceof ColorBrush ? CssFormatter.formatColor(((ColorBrush) brush).getColor()) : "none";
	}

	private static String points(float value) {
		return NumberFormat2.formatFloat(value) + "pt";
	}
}
