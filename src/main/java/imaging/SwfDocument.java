/*
 * Holds the shared state of one output: the bit writer, the settings, the pages, an id counter,
 * and per-font shape ids and glyph tables. It also holds per-image ids and the bookmarks. The
 * expected order is initFonts, then beginPage/finishPage for each page, bookmark registration, and
 * finally writeDocument. All ids come from one counter starting above 300, so font, image and
 * descriptor ids stay distinct until the short overflows.
 */
package imaging;

import java.util.ArrayList;
import java.util.HashMap;

class SwfDocument
{

	public SwfDocument(ByteSink output, ViewerSettings settings) throws Exception
	{
		this.writer = new BitStreamWriter(output);
		this.settings = settings;
		bookmarkTable = new BookmarkWriter(this.settings.getTextSettings());
	}

	/**
	 * Replaces currentPage. finishPage must be called before the next beginPage, or the earlier
	 * page is never added to pages.
	 */
	public void beginPage(short width, long size)
	{
		currentPage = new SwfPage(this, width, size);
	}

	/**
	 * pageCount counts finished pages and is read by bookmarkUrl. A bookmark added while the third
	 * page is open, after two pages are finished, therefore gets page=2.
	 */
	public void finishPage(SpriteWriter page)
	{
		currentPage.addState(page);
		ListUtils.addAndGetIndex(pages, currentPage);
		pageCount++;
	}

	public void writeDocument(boolean displayList) throws Exception
	{
		if (displayList)
		{
			// When a display list is requested, the font and descriptor are written before any
			// page.
			new FontWriter(this).writeFont(font);
			new DocumentDescriptorWriter(this).writeDescriptor();
			getWriter().writeIndexed(1, 0);
		}

		for (int i = 0; i < pages.size(); i++)
		{
			((SwfPage)pages.get(i)).writePage(i, displayList);
		}
	}

	//region Ids
	private short idCounter = 300;

	private ObjectIntHashMap shapeIds = new ObjectIntHashMap();

	public boolean hasShapeId(Font2 font)
	{
		return shapeIds.containsKey(font);
	}

	/**
	 * Returns the stored id, or assigns the next counter value on first use. The first font in a
	 * fresh document gets 301.
	 */
	public short getShapeId(Font2 font)
	{
		int id = shapeIds.get(font);
		if (!ObjectIntHashMap.isNoEntryValue(id))
			return (short)id;

		short nextId = nextId();
		shapeIds.put(font, nextId);

		return nextId;
	}

	//region Glyph tables
	private DictStore glyphTables = new DictStore();

	/**
	 * Tables are keyed by the font's shape id. Every new table gets " " added, so the space glyph
	 * is always present.
	 */
	public GlyphTable getGlyphTable(Font2 font)
	{
		short id = getShapeId(font);
		GlyphTable table = (GlyphTable)glyphTables.get(id);
		if (table == null)
		{
			table = new GlyphTable(font);
			table.addText(" ");
			glyphTables.put(id, table);
		}

		return table;
	}
	//endregion

	private ObjectToIntMap imageIds = new ObjectToIntMap();

	public boolean hasImageId(byte[] image)
	{
		return imageIds.containsKey(DataUtil.fromBytes(image));
	}

	/**
	 * Image bytes are keyed through DataUtil.fromBytes, so a key that is already stored reuses its
	 * id instead of taking a new one.
	 */
	public short getImageId(byte[] image)
	{
		ByteEncoder key = DataUtil.fromBytes(image);
		int id = imageIds.get(key);
		if (!ObjectToIntMap.isMissing(id))
			return (short)id;

		short nextId = nextId();
		imageIds.put(key, nextId);

		return nextId;
	}

	private HashMap bookmarkNames = new HashMap();

	public HashMap getBookmarkNames()
	{
		return bookmarkNames;
	}

	/**
	 * Maps the anchor to its bookmark URL. DocumentDescriptorWriter uses this map to resolve
	 * internal hyperlinks.
	 */
	public void addBookmark(SvgBookmark bookmark)
	{
		String name = bookmarkUrl(bookmark.getPageIndex());
		bookmarkNames.put(bookmark.getAnchor(), name);
		bookmarkTable.add(bookmark, name);
	}

	public void addAnnotation(DestinationOp annotation)
	{
		String url = bookmarkUrl(annotation.getLocation());
		bookmarkTable.add(annotation, url);
	}

	/**
	 * Must run before writeDocument, because getFont returns null until it does. Only the top,
	 * left and bottom bundle strings are fed into the glyph table, not the read-mode or dialogs
	 * bundles.
	 */
	public void initFonts() throws Exception
	{
		font = FontFactory.getInstance().createFace(settings.getDefaultFont(), 0, "Arial");
		GlyphTable table = getGlyphTable(font);

		addStrings(settings.getTopPaneBundle(), table);
		addStrings(settings.getLeftPaneBundle(), table);
		addStrings(settings.getBottomPaneBundle(), table);
	}

	public short nextId()
	{
		return ++idCounter;
	}

	/**
	 * Forwards the message to the settings' report sink with the given id and the value 4.
	 */
	void writeString(int id, String value) throws Exception
	{
		settings.getReportSink().report(id, 4, value);
	}

	private static void addStrings(HashMap item, GlyphTable table)
	{
		for (String string : (Iterable<String>)item.values())
		{
			table.addText(string);
		}
	}
	//endregion

	private ViewerSettings settings;

	public ViewerSettings getSettings()
	{
		return settings;
	}

	private BitStreamWriter writer;

	public BitStreamWriter getWriter()
	{
		return writer;
	}

	private ArrayList pages = new ArrayList();

	public ArrayList getPages()
	{
		return pages;
	}

	private SwfPage currentPage;

	public SwfPage getCurrentPage()
	{
		return currentPage;
	}

	private int pageCount;

	public int getPageCount()
	{
		return pageCount;
	}

	private Font2 font;

	public Font2 getFont()
	{
		return font;
	}

	private BookmarkWriter bookmarkTable;

	public BookmarkWriter getBookmarkTable()
	{
		return bookmarkTable;
	}

	private String bookmarkUrl(long point)
	{
		return StringUtils2.format("bookmark://internal?page={0}&x={1}&y={2}",
				new Object[] { Integer.valueOf(pageCount), Integer.valueOf(Units.roundPixels(PackedPoint.getX(point))), Integer.valueOf(Units.roundPixels(PackedPoint.getY(point))) });
	}

}
