package imaging;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Contains data for rendering a single scene.
 */
class SwfPage extends FontSourceHolder {

	private CharsetMap shapes = new CharsetMap(); // text runs to be written
	private CharsetMap placements = new CharsetMap(); // shapes placed in page
	private CharsetMap stateStack = new CharsetMap(); // nested containers
	private ArrayList images = new ArrayList(); // glyph shaped fonts
	private CharsetMap fontData = new CharsetMap(); // bitmap fill data
	private CharsetMap imageRefs = new CharsetMap(); // link targets of sprites

	private short pageId; // id of a sprite containing this page
	private int width, height; // width/height for metrics purposes

	public SwfPage(SwfDocument context, short pageId, long size) {
		super(context);
		this.pageId = pageId;
		width = Units.pointsToPixelsRounded(FloatPairBits.lowFloat(size));
		height = Units.pointsToPixelsRounded(FloatPairBits.highFloat(size));
	}

	/**
	 * Order matters: fonts, bitmaps, text and shapes are defined before the sprites and the page
	 * placement that refer to them.
	 */
	public void writePage(int pageNumber, boolean useTemplate) throws Exception {
		// write fonts, bitmaps, defines, etc, in offset order, as they appear
		// in scene

		// write out the glyph shape font definitions
		FontWriter fontWriter = new FontWriter(getSource());
		for (Iterator iterator = images.iterator(); iterator.hasNext();) {
			Font2 map = (Font2) iterator.next();
			fontWriter.writeFont(map);
		}

		// export image data (bitmaps, compiled jpegs) as streams
		ImageDataWriter imageWriter = new ImageDataWriter(getSource());
		for (int index = 0; index < fontData.size(); index++) {
			imageWriter.writeImage((byte[]) fontData.valueAt(index), (short) fontData.keyAt(index));
		}

		// write gliphed text definitions
		TextTagWriter textWriter = new TextTagWriter(getSource());
		for (int index = 0; index < shapes.size(); index++) {
			textWriter.writeTextRecord((GlyphRun) shapes.valueAt(index), (short) shapes.keyAt(index));
		}

		// write path geometry
		ShapeTagWriter shapeWriter = new ShapeTagWriter(getSource());
		for (int index = 0; index < placements.size(); index++) {
			shapeWriter.writeShape((Path) placements.valueAt(index), (short) placements.keyAt(index));
		}
		
		// write current nested graphics as sprites
		for (int index = 0; index < stateStack.size(); index++) {
			SpriteWriter listWriter = (SpriteWriter) stateStack.valueAt(index);
			listWriter.writeSprite();
		}

		String name = StringUtils2.format("page{0:D9}", Integer.valueOf(pageNumber));
		if (useTemplate) {
			writePageTemplate(name, pageId);
		} else {
			// Without a template, the page number is cast to short and used as the character id.
			PlaceInfo info = new PlaceInfo(pageId, null, (short) pageNumber, name);
			new PlaceObjectWriter(getSource()).writePlaceObject(info);
		}
		
		getSourceData().writeIndexed(1, 0);
	}

	/**
	 * Adds drawn path information to output
	 */
	public short addPlacement(Path path) throws Exception {

		// Ids come from the document-wide counter, so they stay unique across pages.
		short id = getSource().nextId();

		// store shape for later output
		placements.add(id, path);

		// add fill as fake shape definition
		if (path.getFill() != null)
			addFillFromShape(path.getFill());
		// The pen brush is registered separately, so both fill and stroke bitmaps get image data.
		Pen pen = path.getPen();
		if (pen != null && pen.getBrush() != null)
			addFillFromShape(pen.getBrush());
		return id;
	}

	/**
	 * Adds text and font entries to output
	 */
	public short addTextRecord(GlyphRun run) {
		Font2 font = run.getFont().getFont();

		// A face is queued for a font definition only while the document has no shape id for it.
		if (!getSource().hasShapeId(font))
			ListUtils.addAndGetIndex(images, font);

		// add unique characters to glyph table
		getSource().getGlyphTable(font).addText(run.getText());

		// store drawstring for text output
		short id = getSource().nextId();
		shapes.add(id, run);
		return id;
	}

	/**
	 * Adds indexded image data to the stream
	 */
	private void addFillFromShape(Drawable3 brush) throws Exception {
		// simple bitmapped shape for hatchbrush to use in fill type
		// 0x40/0x41,0x43
		switch (brush.getKind()) {
		// indexed bitmap fills
		case 1:
			// Only kinds 1, 2 and 4 register bitmap data; any other brush kind adds nothing.
			addFontData(HatchMaskCache.getMask((ColorGradientStop) brush));
			break;

		// png/jpeg fill
		case 2:
			addFontData(((ImageObject) brush).getData());
			break;

		// bmp fill
		case 4:
			addFontData(PaintFactory.rasterizeShape((TextureBrushObject) brush).getData());
			break;
		}
	}

	/**
	 * Adds image data to output
	 */
	public void addFontData(byte[] data) throws Exception {
		// Data already known to the document gets no new entry here, so repeated bytes keep the id
		// assigned earlier.
		if (!getSource().hasImageId(data)) {
			short id = getSource().getImageId(data);
			// add bitmap scan data
			byte[] filtered = new PathFlagFilter(getSource().getSettings().getJpegQuality(), getSource().getSettings()
					.getReportSink(), 4).encodeImage(data);
			fontData.put(id, filtered);
		}
	}

	/**
	 * Adds nested graphics to output
	 */
	public void addState(SpriteWriter sprite) {
		// Sprites are written in the order they were added here.
		stateStack.add(sprite.getSpriteId(), sprite);
	}

	/**
	 * Adds the link target of a sprite
	 */
	public void addImageRef(short id, LinkOp source) {
		// A second link for the same sprite id replaces the first.
		imageRefs.put(id, source);
	}

	/**
	 * Builds instance of the page template from shared framework code.
	 * 
	 * @param name
	 *            - the instance name of the template
	 * @param id
	 *            - placement id for prebuilt template
	 */
	private void writePageTemplate(String name, short id) throws Exception {
		// write abc tag
		TagLengthWriter w = new TagLengthWriter(getSource());
		w.beginBlock();
		getSourceData().writeInt(1);
		getSourceData().writeString(name);
		String pageAbc = Conversions.bytesToString(VersionInfo.loadPageAbcData());
		String templateName = Conversions.bytesToString(ByteCodec.getUtf8().encode("TemplatePages"));
		String pageName = Conversions.bytesToString(ByteCodec.getUtf8().encode(name));
		
		// replace template page data with current page data and write out to ABC
		// .substring drops the last two characters of each encoded name
		String replaced = pageAbc.replace(templateName.substring(0,
				templateName.length() - 2), pageName.substring(0, pageName.length() - 2));
		// "TemplatePages" has 13 characters, the same as "page" plus nine digits, so the
		// substituted name keeps the ABC length unchanged.
		getSourceData().writeBytes(Conversions.toBytes(replaced));
		w.endBlock(82);

		// declare symbol id
		w.beginBlock();
		// One symbol entry, linking the page sprite id to the class name.
		getSourceData().writeShort((short) 1);
		getSourceData().writeShort(id);
		getSourceData().writeString(name);
		w.endBlock(76);
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	public CharsetMap getLinks() {
		return imageRefs;
	}

}
