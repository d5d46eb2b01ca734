package imaging;

/**
 * Renders pages into a bit stream using the Swf file format
 */
public class PageRenderer2 extends Visitor implements PaintSource {

	private ByteSink output;
	private SwfDocument context;
	/**
	 * Stack of sprites being filled; peekState returns the one that new entries go into.
	 */
	private ReversedStack stateStack = new ReversedStack();
	private Matrix matrix = new Matrix();
	private ImageRenderer pageLayout;
	private DocumentInfo fontTable = new DocumentInfo();


	public PageRenderer2(ByteSink output, DocumentInfo fontData, ViewerSettings settings)
			throws Exception {
		this.output = output;
		context = new SwfDocument(new ByteBuffer2(), settings);
		fontTable = fontData;
		pageLayout = new ImageRenderer(new ObjectAttributes(), false);
		assemblePage();
		// The 20x scale converts coordinates into twips (1/20 of a pixel). It runs after
		// assemblePage, which does not use the matrix.
		matrix.scale(20, 20, 0);
	}

	public void accept(Drawable drawable) throws Exception {
		drawable.accept(this);
	}

	/**
	 * Assembles a page using the swf output writer.
	 */
	private void assemblePage() throws Exception {
		new FileHeaderWriter(context).writeHeader(context.getSettings().getShowThumbnails());
		new FileAttributesWriter(context).writeAttributes();
		new MetadataWriter(context).writeMetadata(fontTable);
		if (context.getSettings().getShowOutline()) {
			context.getWriter().writeBytes(VersionInfo.loadViewerSwf());
			context.initFonts();
		}
	}

	/**
	 * Writes a page to the file output stream.
	 */
	public void writePage() throws Exception {
		// assemble the swf file body
		context.writeDocument(context.getSettings().getShowOutline());

		// write end bytes
		context.getWriter().writeIndexed(0, 0);

		// patch output length header
		ByteSink stream = context.getWriter().getOutput().getStream();
		// Offset 4 gets the total stream length as an int, overwriting what the header wrote
		// there.
		stream.setPosition(4);

		context.getWriter().writeInt((int) stream.length());

		// patch output frame count
		stream.setPosition(19);
		// The frame count at offset 19 is the page count, plus two when the outline viewer is
		// included; e.g. 3 pages with the outline on gives 5.
		context.getWriter().writeShort((short) (context.getPages().size() + (context.getSettings().getShowOutline() ? 2
				: 0)));

		// restart at stream beginning
		stream.setPosition(0);

		// copy (potentially compressed) stream to output buffer
		if (context.getSettings().getShowThumbnails())
			copyDeflatedStream(stream);
		else
			Checks.copyStream(stream, output);
	}

	/**
	 * Copies the stream to the output with a deflated body
	 */
	private void copyDeflatedStream(ByteSink stream) throws Exception {
		// The 8 header bytes are copied unchanged and only the rest is deflated. The reads start
		// at position 0, which writePage sets just before this call.
		BitStreamWriter writer = new BitStreamWriter(output);

		// copy flash header info - writes 8 bytes to output
		byte[] header = new byte[8];
		stream.read(header, 0, header.length);
		writer.writeBytes(header);

		// compress body of swf file to output
		byte[] body = new byte[(int) (stream.length() - header.length)];
		stream.read(body, 0, body.length);
		writer.writeBytes(DeflateUtil.deflate(body, 1));
	}

	public void enter(Surface surface) throws Exception {
		// create a sprite for page with background and page content
		short pageId = context.nextId();
		context.beginPage(pageId, surface.getSize());

		SpriteWriter page = new SpriteWriter(context, pageId);
		// Two sprites are pushed here, page and then background, and exit(Surface) pops both in
		// reverse order.
		pushState(page);

		// create a sprite for page background
		SpriteWriter pageBackground = new SpriteWriter(context, context.nextId());
		pushState(pageBackground);

		Path shape = new Path();
		PathStartOp start = new PathStartOp();
		start.setBounds(new Bounds(0, 0, surface.getWidth(), surface.getHeight()));
		start.setClosed(true);
		shape.add(start);
		// The white fill path of the surface rectangle is placed on the page sprite, and the
		// rectangle is then added again through addShapeFill.
		Path fill = shape.getFillPath();
		fill.setBrush(new ColorBrush(ArgbColor.WHITE));
		page.addEntry(context.getCurrentPage().addPlacement(fill), matrix, "", false);
		addShapeFill(shape, matrix, page);
		// add page background sprite to page
		page.addEntry(pageBackground.getSpriteId(), matrix, null);
	}

	public void exit(Surface surface) throws Exception {
		// The background sprite is on top, so it is registered with the page first; the page
		// sprite below it goes to finishPage.
		context.getCurrentPage().addState(popState());

		SpriteWriter page = popState();

		// With the ruler setting on, a transparent rectangle with a one-unit black pen outlines
		// the page.
		if (context.getSettings().getShowRuler()) {
			Path shape = new Path();
			PathStartOp start = new PathStartOp();
			start.setBounds(new Bounds(0, 0, surface.getWidth(), surface.getHeight()));
			start.setClosed(true);
			shape.add(start);
			shape.setBrush(new ColorBrush(ArgbColor.TRANSPARENT));
			shape.setPen(new Pen(new ColorBrush(ArgbColor.BLACK), 1));

			page.addEntry(context.getCurrentPage().addPlacement(shape), matrix, "", false);
		}

		context.finishPage(page);
	}

	public void enter(Descriptor node) throws Exception {
		SpriteWriter page = peekState();

		// create link sprite
		SpriteWriter link = new SpriteWriter(context, context.nextId());
		
		// add shape fill
		if (ShapeUtil.isVisible(node))
			addShapeFill((Path) node.getType(), node.getTransform(), page);

		String title = "";
		if (node.getLink() != null) {
			// A linked node gets an instance name built from the link sprite id, e.g. id 7 gives
			// hyperlink7, and its link target is stored under that id.
			title = StringUtils2.format("hyperlink{0}", Short.valueOf(link.getSpriteId()));
			context.getCurrentPage().addImageRef(link.getSpriteId(), node.getLink());
		}

		// add link sprite to stream
		page.addEntry(link.getSpriteId(), node.getTransform(), title);

		// The link sprite becomes the target for the node's children until exit(Descriptor) pops
		// it.
		pushState(link);
	}

	/**
	 * Must pair with enter(Descriptor), because it pops whatever sprite is on top.
	 */
	public void exit(Descriptor node) {
		context.getCurrentPage().addState(popState());
	}

	public void visit(GlyphRun run) throws Exception {
		SpriteWriter page = peekState();
		// create a text record from source
		short recordId = context.getCurrentPage().addTextRecord(run);

		if (run.getLink() != null)
			page = addHyperlink(run.getLink(), page);

		Matrix transform = (run.getTransform() != null) ? run.getTransform().copy() : new Matrix();
		
		if (run.getFont().isSyntheticItalic())
			transform.multiply(run.createTransform());
		
		// add font outlines of text as sprite
		if (run.getFont().isEmbedded())
			addGlyphRun(run, transform, page);
		
		// Glyph outlines above use the transform before this 1/20 scale; the text record entry
		// below uses it after the scale.
		transform.scale(1.0f / 20, 1.0f / 20, 0);

		Path shape = new Path();
		PathStartOp start = new PathStartOp();
		start.setBounds(new Bounds(PackedPointF.getX(run.getPosition()), PackedPointF.getY(run.getPosition()) - run.getFont().getSize(), run.getBounds().getWidth(), run.getBounds().getHeight()));
		start.setClosed(true);
		shape.add(start);

		page.addEntry(context.getCurrentPage().addPlacement(shape), new Matrix(), "", false);
		// add shape fill
		if (ShapeUtil.isVisible(run))
			addShapeFill(run.getClip(), run.getTransform(), page);

		// add entry
		page.addEntry(recordId, transform, "");
	}

	private void addGlyphRun(GlyphRun run, Matrix transform, SpriteWriter sprite) throws Exception {
		// Glyph coordinates are in 20480 units per em. The scale maps them to the font size, e.g.
		// size 12 gives 12/20480, and the pen width is 4% of an em, which is 819.2 glyph units.
		float unitsPerEm = 20480.0f;
		float lineWidth = unitsPerEm * 0.04f;
		float scale = run.getFont().getSize() / unitsPerEm;

		GlyphTable table = context.getGlyphTable(run.getFont().getFont());
		table.addText(run.getText());
		
		// text x position in glyph units
		float cursorX = PackedPointF.getX(run.getPosition()) / scale;
		
		// cursorX starts at the run's x divided by scale, so it is in glyph units, and each code
		// point, spaces included, advances it by its glyph width.
		for (int codePoint: new CodePointIterator(run.getText())) {			
			// suppress spaces in embedded glyph runs
			if (codePoint != ' ') {
				Path glyph = table.getGlyph(codePoint).buildPath();
				glyph.setTransform(transform.copy());
				// Each glyph's transform starts from the run transform, is scaled to the font
				// size, then translated to the cursor and baseline in glyph units.
				glyph.getTransform().scale(scale, scale, 0);
				glyph.getTransform().translate(cursorX, PackedPointF.getY(run.getPosition()) / scale, 0);
				glyph.setPen(new Pen(run.getColor(), lineWidth));
				glyph.setBrush(new ColorBrush(run.getColor()));
				// add character outline as path
				sprite.addEntry(context.getCurrentPage().addPlacement(glyph), glyph.getTransform(), "");
			}			
			cursorX += (float) table.getGlyphWidth(codePoint);
		}
	}

	public void enter(Path shape) throws Exception {
		SpriteWriter page = peekState();
		// add shape fill
		if (ShapeUtil.isVisible(shape))
			addShapeFill(shape, shape.getTransform(), page);
		page.addEntry(context.getCurrentPage().addPlacement(shape), shape.getTransform(), "");
	}

	public void visit(EncodedImage image) throws Exception {
		EncodedImage replacement = image.resolve(this, pageLayout);
		if (replacement != null)
			drawImage(replacement);
	}

	public void visit(SvgBookmark bookmark) {
		context.addBookmark(bookmark);
	}

	public void visit(DestinationOp destination) {
		context.addAnnotation(destination);
	}

	private void drawImage(EncodedImage image) throws Exception {
		Path shape = new Path();
		PathStartOp start = new PathStartOp();
		// The rectangle uses the low and high floats of the packed size as width and height, and
		// the image pattern scales the bitmap from its pixel size to that rectangle.
		start.setBounds(new Bounds(0, 0, FloatPairBits.lowFloat(image.getSize()), FloatPairBits.highFloat(image.getSize())));
		start.setClosed(true);
		shape.add(start);

		shape.setBrush(createImagePattern(image));

		Matrix transform = new Matrix();
		transform.translate(PackedPointF.getX(image.getPosition()), PackedPointF.getY(image.getPosition()), 0);
		peekState().addEntry(context.getCurrentPage().addPlacement(shape), transform, "");
	}

	private ImageObject createImagePattern(EncodedImage image) throws Exception {
		ImageObject pattern = new ImageObject(image.getData());
		pattern.setThreshold(4);

		Matrix transform = new Matrix();
		ImageFrame info = ImageFormats.readInfo(image.getData());
		transform.scale(FloatPairBits.lowFloat(image.getSize()) / info.getWidth(), FloatPairBits.highFloat(image.getSize())
				/ info.getHeight(), 0);
		pattern.setTransform(transform);

		return pattern;
	}

	/**
	 * Creates a sprite for a linked glyph run and adds it to the given sprite under a hyperlink
	 * name. It is registered with the page at once because it is never pushed onto the stack.
	 */
	private SpriteWriter addHyperlink(LinkOp link, SpriteWriter sprite) {
		SpriteWriter hyperlink = new SpriteWriter(context, context.nextId());
		sprite.addEntry(hyperlink.getSpriteId(), new Matrix(), StringUtils2.format("hyperlink{0}", Short.valueOf(hyperlink.getSpriteId())));
		context.getCurrentPage().addImageRef(hyperlink.getSpriteId(), link);
		SpriteWriter result = hyperlink;
		context.getCurrentPage().addState(hyperlink);
		return result;
	}

	/**
	 * Places the shape as a fill entry (last flag true). Its own transform, if any, is multiplied
	 * by the given one, and a null argument leaves the shape's own transform.
	 */
	private void addShapeFill(Path shape, Matrix transform, SpriteWriter sprite) throws Exception {
		short id = context.getCurrentPage().addPlacement(shape);

		Matrix m = (shape.getTransform() != null) ? shape.getTransform().copy() : new Matrix();
		if (transform != null)
			m.multiply(transform, 0);
		sprite.addEntry(id, m, "", true);
	}

	private void pushState(SpriteWriter sprite) {
		stateStack.push(sprite);
	}

	private SpriteWriter popState() {
		return (SpriteWriter) stateStack.pop();
	}

	private SpriteWriter peekState() {
		return (SpriteWriter) stateStack.peek();
	}

	public Paint2 getPaint() {
		return context.getSettings().getReportSink();
	}

}
