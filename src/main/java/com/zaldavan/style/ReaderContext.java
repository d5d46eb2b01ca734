package com.zaldavan.style;

import imaging.Cast;
import imaging.Checks;
import imaging.DictStore;
import imaging.ImageFormats;
import imaging.ListUtils;
import imaging.OleStorage;
import imaging.PackageBase;
import imaging.Part;
import imaging.ReversedStack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

abstract class ReaderContext extends com.zaldavan.style.ParseContext
	implements
		PartResolver
{
	private PackageBase sourceDocument;

	private Part mainPart;

	private ResourceCache resourceCache;

	private ReversedStack styleStack = new ReversedStack();

	private XmlCursor current;

	private NoteCache listContext;

	private DictStore pendingRevisions = new DictStore();

	private ArrayList altChunks = new ArrayList();

	private ListEntry listTemplate;


	private HashMap<Integer, ListEntry> abstractNums = new HashMap<Integer, ListEntry>();

	private final ReaderState state = new ReaderState();

	private final SectionProps sectionProps = new SectionProps();

	protected ReaderContext(PackageBase cpPackage, Part part,
		Document2 node, ResourceLoadOptions options, CellContext ctx)
		throws Exception
	{
		super(node, options, 10, ctx);

		this.sourceDocument = cpPackage;
		this.mainPart = part;
		this.current = new XmlCursor(mainPart, options.getResourceOptions(),
			10, ctx);
	}

	void buildDocument() throws Exception
	{
		FontTableReader.readFonts(this);
		SettingsReader.parseSettings(this);
		WebSettingsReader.readWebSettings(this);
		StyleReader.readStyles(this);
		NumberingReader.readNumbering(this);
		NewInstanceFactory.apply(this);

		listContext = new NoteCache(this);

		buildBody();

		for (ListNode2 style : getRoot().getStyles())
			RevisionApplier.applyTableRevisions(style);

		sortDeferredNodes();
		fixDuplicateIds();
		renumberGroups();
		insertAltChunks();
		linkListLevels();
		ensureDefaultNumbering();
		layoutTables();
		resolveReferences();
	}

	ResourceCache getResourceCache()
	{
		if (resourceCache == null)
			resourceCache = new ResourceCache(mainPart);

		return resourceCache;
	}

	private void linkListLevels()
	{
		for (Glyph list : getRoot().getLists())
		{
			ListNode2 style = getRoot().getStyles().findByName(
				list.resolveProperties().getStyleName(), false);

			if (style == null || style.getType() != 4)
				continue;

			if (style.getIndexValue() == 12)
				continue;

			if (getRoot().getLists().findListById(style.getParagraphProps().getLeftIndent()) != null)
				continue;

			style.getParagraphProps().setLeftIndent(list.getLevel());
		}
	}

	private void ensureDefaultNumbering()
	{
		for (int x = 0; x < pendingLists.size(); x++)
		{
			int id = pendingLists.keyAt(x);
			if (getRoot().getLists().findListById(id) != null)
				continue;

			createNumberingLevels(id);
		}
	}

	private void createNumberingLevels(int listId)
	{
		if (listTemplate == null)
		{
			int id = getRoot().getLists().nextOverrideId();
			listTemplate = new ListEntry(getRoot(), id, 2, id);
			getRoot().getLists().addOverride(listTemplate);

			// Each level shows its own number placeholder followed by a period.
			configureLevel(listTemplate.getProperties().getLevel(0), "\0.",
				0x24, 720, -720);
			configureLevel(listTemplate.getProperties().getLevel(1), "\u0001.",
				0x48, 1440, -720);
			configureLevel(listTemplate.getProperties().getLevel(2), "\u0002.",
				0x6c, 2160, -720);
			configureLevel(listTemplate.getProperties().getLevel(3), "\u0003.",
				0x90, 2880, -720);
			configureLevel(listTemplate.getProperties().getLevel(4), "\u0004.",
				0xb4, 3600, -720);
			configureLevel(listTemplate.getProperties().getLevel(5), "\u0005.",
				0xd8, 4320, -720);
			configureLevel(listTemplate.getProperties().getLevel(6), "\u0006.",
				0xfc, 5040, -720);
			configureLevel(listTemplate.getProperties().getLevel(7), "\u0007.",
				0x120, 5760, -720);
			configureLevel(listTemplate.getProperties().getLevel(8), "\b.",
				0x144, 6480, -720);
		}

		Glyph instance = new Glyph(getRoot(), listId);
		instance.setStyleIndex(listTemplate.getListId());
		getRoot().getLists().registerList(instance);
	}

	private void configureLevel(ListLevelStyle level, String text,
		int twips, int hIndent, int nfcNumber)
	{
		level.setNumberStyle(0);
		level.setNumberFormat(text);

		TabStopMap stops = new TabStopMap();
		stops.addTab(new TabStop(twips * 20, TabAlignment.LIST, TabLeader.NONE));
		level.getParagraphProps().setTabStops(stops);
		level.getParagraphProps().setSpaceBefore(hIndent);
		level.getParagraphProps().setSpaceAfter(nfcNumber);
	}

	private void insertAltChunks() throws Exception
	{
		if (altChunks.size() <= 0)
			return;

		for (int x = 0; x < altChunks.size(); x++)
		{
			ParsedChunk chunk = (ParsedChunk) altChunks
				.get(x);
			Context altDocument = chunk.getSource();
			BookmarkSource parent = chunk.getElement();
			BookmarkElement anchor = chunk.getStyle();
			int layoutOptions = chunk.getPosition();
			boolean asInlineContent = chunk.isInline();

			if (altDocument.getSections().getCount() > 1)
				mergeSections(altDocument, parent, layoutOptions);

			if (asInlineContent)
				applyChunkContent(altDocument, parent, anchor);
			else
				rebuildChunk(altDocument, parent, layoutOptions);

			if (altDocument.getSections().getCount() > 1)
				mergeMainDefinitions(altDocument, parent, layoutOptions);

			parent.remove();
			logMessage(255, 10, "The altChunk is replaced with its content.");
		}

		altChunks.clear();
	}

	private static void applyChunkContent(Context altDocument,
		BookmarkSource parent, BookmarkElement anchor) throws Exception
	{
		Document3 par = Cast.as(
			parent.getParent(), Document3.class);
		Frame frame = Cast.as(
			parent.getParent(), Frame.class);

		rebuildChunk(altDocument, parent, 0);

		if (par != null)
		{
			par.getBreakFont().clear();

			Document3 temp = Cast.as(
				par.getNextSibling(), Document3.class);
			if (temp != null)
			{
				par.setParagraphFormat((CharacterRun) temp.getParagraphFormat().copyAttributes());

				while (temp.hasChildren())
					par.insertBefore(temp.getFirstChild(), anchor);

				temp.remove();
			}
		}

		if (frame != null)
		{
			Document3 par2 = Cast.as(
				frame.getLastChild().getNextSibling(), Document3.class);
			if (par2 != null)
			{
				while (par2.hasChildren())
					frame.insertBefore(par2.getFirstChild(), anchor);

				par2.remove();
			}
		}
	}

	private static void rebuildChunk(Context altDocument, BookmarkSource parent,
		int layoutOptions) throws Exception
	{
		SubtreeRebuilder.rebuildWithOptions(
			new ListItemSource(altDocument.getFirstSection().getBody().getFirstChild(),
				altDocument.getLastSection().getBody().getLastChild()), (BookmarkElement) parent,
			(ElementFilter) new EvaluatorAdapter(altDocument, parent.getDocument(), layoutOptions),
			(CopyOptions) null,
			false, false);
	}

	private static void mergeSections(Context altDocument, BookmarkSource parent,
		int layoutOptions) throws Exception
	{
		DocumentMerger extractor = new DocumentMerger(altDocument,
			parent.getDocument(), layoutOptions);

		ElementWrapper se = (ElementWrapper) parent.getAncestor(2);

		if (altDocument.getFirstSection().getHeadersFooters().getCount() > 0)
			mergeDefinitions(altDocument.getFirstSection().getHeadersFooters(), se, extractor, true);

		if (altDocument.getSections().getCount() > 1 && se.getNextSibling() != null)
		{
			extractor = new DocumentMerger(parent.getDocument(),
				altDocument, layoutOptions);

			ElementWrapper se2 = (ElementWrapper) se.getNextSibling();
			for (ElementWrapper s : altDocument.getSections())
			{
				if (s.isLinked() || s.isCustom())
					continue;

				mergeDefinitions(se2.getHeadersFooters(), s, extractor, false);
			}
		}
	}

	private static void mergeMainDefinitions(Context altDocument,
		BookmarkSource parent, int layoutOptions) throws Exception
	{
		ElementWrapper se = (ElementWrapper) parent.getAncestor(2);

		DocumentMerger extractor = new DocumentMerger(altDocument,
			parent.getDocument(), layoutOptions);
		mergeDefinitions(altDocument.getLastSection().getHeadersFooters(), se, extractor, true);
	}

	private static void mergeDefinitions(BorderCollection headersFooters,
		ElementWrapper se, DocumentMerger extractor, boolean removeDuplicates)
		throws Exception
	{
		for (CellRange hf : headersFooters)
		{
			CellRange hf2 = (CellRange) extractor.copyNode(hf, true);
			CellRange existing = se.getHeadersFooters().findByStyle(hf.getBorderStyle());
			if (existing != null)
			{
				if (removeDuplicates)
				{
					existing.removeChildren();
					extractor.copyChildren(hf, existing);
				}
				else
				{
					existing.appendChild(new Document3(existing.getDocument()));
					while (hf2.hasChildren())
						existing.appendChild(hf2.getFirstChild());
				}
			}
			else
			{
				se.appendChild(hf2);
			}
		}
	}

	protected abstract void buildBody() throws Exception;

	protected void readBody(Document2 sections) throws Exception
	{
		addDefaultSections(sections);

		String name = getReader().getName();
		while (getReader().seekElement(name))
		{
			if ("sectPr".equals(getReader().getName()))
				SectionParser.readSectionProperties(this,
					options);
			else
				ContentReader.readElement(this);
		}

		if (getReader().getPendingText().length() > 0)
		{
			advanceTo(new Document3(getRoot()));
			ParagraphFinisher.finish(this, new BorderProperties());
			endNode(8);
		}

		((RangeHolder) currentNode()).getParentSection().getProperties().copyPropertiesFrom(options);
	}

	protected void addDefaultSections(Document2 root)
	{
		if (currentNode().getNodeType() != 3)
		{
			advanceTo(new ElementWrapper(root));
			advanceTo(new RangeHolder(root));
		}
	}

	protected void endHeaderSections()
	{
		if (currentNode().getNodeType() == 3)
		{
			endNode(3);
			endNode(2);
		}
	}

	@Override
	public XmlReader getReader()
	{
		return current;
	}

	/**
	 * Whether a part is open to read from: the parts a theme names are resolved against the
	 * current one (ThemeParser2.readTheme).
	 */
	boolean isAvailable()
	{
		return current != null;
	}

	private Part resolveHeader(String id)
	{
		String relationship = resolveRelation(id);
		return Checks.hasText(relationship)
			? sourceDocument.getPart(relationship)
			: null;
	}

	@Override
	public IndexedName resolvePart(String id) throws Exception
	{
		Part part = resolveHeader(id);
		if (part == null)
			return null;

		imaging.Document2 doc = new imaging.ByteSniffer(part.getStream()).asZipReader();
		if (doc != null)
		{
			return new OleEmbeddingHandler(doc.getRoot());
		}

		return new ActiveXXmlPart(part.getStream(),
			part.getContentType());
	}

	@Override
	public byte[] loadPart(String id) throws Exception
	{
		String[] mimeType = new String[1];
		byte[] bytes = loadPartBytes(id, mimeType);

		String convertedMimeType = mimeType[0];
		return bytes;
	}

	byte[] loadPartBytes(String id, String[] mimeTypeOut)
		throws Exception
	{
		Part part = resolveHeader(id);

		mimeTypeOut[0] = "";

		byte[] buffer;
		if (hasUsableContent(part))
		{
			mimeTypeOut[0] = part.getContentType();

			buffer = Checks.readAllBytes(part.getStream());
			if ("image/x-pcz".equals(mimeTypeOut[0]))
				buffer = OfficeValueFormat.stripHeader(buffer);

			if (ImageFormats.isTgaBytes(buffer))
			{
				int type = ImageFormats.detectFormat(buffer);
				buffer = ImageFormats.writeBmpHeader(buffer, ImageFormats.readInfoWithFormat(buffer, type));
			}
		}
		else
		{
			buffer = Checks.emptyBytes();
		}

		return internBytes(buffer);
	}

	byte[] getPartBytes(String id) throws Exception
	{
		Part part = resolveHeader(id);
		if (part == null)
			return null;

		return Checks.readAllBytes(part.getStream());
	}

	@Override
	public String resolveRelation(String id)
	{
		return current.getPart().getRelationshipTarget(id);
	}

	@Override
	public boolean hasRelation(String id)
	{
		imaging.Relationship relationship = current.getPart().getRelationships().find(id);
		return relationship != null && relationship.isExternal();
	}

	@Override
	public void flushOutput()
	{
	}

	@Override
	public void readContainer(Container container) throws Exception
	{
		ContentReader.readNested(this, container);
	}

	@Override
	ListItem3 createRange(int type, int id)
	{
		return listContext.getNote(type, id);
	}

	/**
	 * Remembers the index of the style that a w:styleId names, in the identity map that
	 * computeSlot reads (as the WordML style sheet reader fills it).
	 */
	void registerStyleId(String id, int index)
	{
		setIdentity(id, index);
	}

	/**
	 * The style that the w:styleId names, else the style at fallbackIndex (4095: none).
	 */
	ListNode2 findStyle(String id, int fallbackIndex)
	{
		return getRoot().getStyles().getByIndex(computeSlot(id, 4095), fallbackIndex);
	}

	/**
	 * The lists read from w:abstractNum, by their abstractNumId; w:num entries resolve through it.
	 */
	HashMap<Integer, ListEntry> getAbstractNumMap()
	{
		return abstractNums;
	}

	void registerRevision(FieldNode style)
	{
		if (!pendingRevisions.containsKey(style.getRevision()))
			pendingRevisions.put(style.getRevision(), style);
	}

	@Override
	FieldNode lookupStyle(int id)
	{
		return (FieldNode) pendingRevisions.get(id);
	}

	@Override
	boolean isInTable()
	{
		throw new IllegalStateException("Not expected to call this.");
	}

	@Override
	boolean isInList()
	{
		throw new IllegalStateException("Not expected to call this.");
	}

	@Override
	XmlCursor openPart(String id) throws Exception
	{
		Part part = requirePart(resolveRelation(id));

		styleStack.push(current);
		current = new XmlCursor(part, getOptions());

		return current;
	}

	XmlCursor resolveStoryPart(String id) throws Exception
	{
		Part part = resolveRelated(mainPart, id);
		if (part == null)
			return null;

		return enterCursor(new XmlCursor(part,
			getContext().getResourceOptions(), 10, getOptions()));
	}

	@Override
	XmlCursor getPartWriter()
	{
		return current = (XmlCursor) styleStack.pop();
	}

	XmlCursor enterCursor(XmlCursor cursor)
	{
		styleStack.push(current);
		current = cursor;
		return current;
	}

	@Override
	boolean isCompact()
	{
		return true;
	}

	Part resolveRelated(Part part, String id)
	{
		return sourceDocument.getRelatedPart(part, id);
	}

	Part requirePart(String id)
	{
		return sourceDocument.requirePart(id);
	}

	@Override
	public Container parseAnchor(BorderProperties paraMarkProps)
		throws Exception
	{
		return new AnchorParser().parse(this);
	}

	void addAltChunk(ParsedChunk chunk)
	{
		ListUtils.addAndGetIndex(altChunks, chunk);
	}

	protected PackageBase getSourceDocument()
	{
		return sourceDocument;
	}

	Part getMainPart()
	{
		return mainPart;
	}

	private static boolean hasUsableContent(Part part) throws Exception
	{
		if (part == null)
			return false;

		if ("application/xml".equals(part.getContentType()))
			return false;

		if ("application/octet-stream".equals(part.getContentType()))
			return true;

		if (part.getStream().length() == 0) // empty.
			return false;
		return true;
	}

	private void layoutTables() throws Exception
	{
		for (Block2 table : (ArrayList<Block2>) nodes)
		{
			expandRepeatedNodes(table);

			table.layoutTable();
		}
	}

	private static void expandRepeatedNodes(Block2 table)
	{
		ArrayList styles = new ArrayList();

		Iterator rows = table.getRows().iterator();
		while (rows.hasNext())
			for (StyledNode style : ((FieldNode3) rows.next()).getCells())
				if (style.getProperties().has(3900))
				{
					if (style.getProperties().getMode() != 2)
						ListUtils.addAndGetIndex(styles, style);
				}

		for (StyledNode style : (ArrayList<StyledNode>) styles)
		{
			int repeat = (Integer) style.getProperties()
				.getValue(3900);
			if (--repeat > 0)
			{
				style.getProperties().setMode(1);

				StyledNode last = style;
				for (int x = 0; x < repeat; x++)
				{
					StyledNode style2 = new StyledNode(style
						.getDocument());
					style2.getProperties().setMode(2);

					style.getParent().insertAfter(style2, last);
					last = style2;
				}
			}

			style.getProperties().setRevision(1);
		}
	}

	/** What the reader has met in the document so far (ShapeParser). */
	ReaderState getState()
	{
		return state;
	}

	/** The section properties the reader records while reading (GroupShapeReader). */
	SectionProps getSectionProps()
	{
		return sectionProps;
	}

	static final class ReaderState
	{
		private boolean hasWordprocessingShapes;

		/** Set once a wordprocessing shape (wps, node kind 8) has been read. */
		void setHasWordprocessingShapes(boolean value)
		{
			hasWordprocessingShapes = value;
		}
	}

	static final class SectionProps
	{
		private boolean titlePage;

		/** Set once a wordprocessing group (wpg, node kind 9) has been read and closed. */
		void setTitlePage(boolean value)
		{
			titlePage = value;
		}
	}
}
