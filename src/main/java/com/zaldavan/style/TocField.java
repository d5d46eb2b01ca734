/*
 * Builds a table of contents or of figures as the field's result. init parses the \l, \n and \o
 * level ranges, the \f entry type, the \t style-to-level pairs and \x into fields. resolveResult
 * works between beginUpdate and endUpdate on the field updater: it reports a bad range or no
 * entries as text, and otherwise writes the entries WrapLayoutBuilder collects while reading this
 * object through its TocHost and EntryOptions methods. Each entry gets a fresh _Toc bookmark, a
 * level-styled paragraph, content rebuilt through a filter chain, an optional HYPERLINK and a
 * PAGEREF field.
 */
package com.zaldavan.style;

import java.util.Arrays;
import java.util.ArrayList;
import imaging.AttributeIndex;
import imaging.Cast;
import imaging.Checks;
import imaging.Intent;
import imaging.KeywordIdMap;
import imaging.StringSplitOptions;
import imaging.StringUtils2;
import imaging.NumberFormat2;

public class TocField extends FieldBase implements
	TocHost, ResultProvider, EntryOptions
{
	// Constructors

	public TocField()
	{
	}

	// Fields

	/**
	 * Levels parsed from the o switch.
	 */
	private LevelSet headingLevels = new LevelSet();

	/**
	 * Levels parsed from the l switch.
	 */
	private LevelSet entryLevels = new LevelSet();

	/**
	 * Levels parsed from the n switch.
	 */
	private LevelSet omittedPageNumberLevels = new LevelSet();

	/**
	 * Entry type taken from the argument of the f switch.
	 */
	private int entryType;

	/**
	 * Set when one of the level range switches could not be parsed.
	 */
	private boolean levelRangeError;

	/**
	 * Style name to level mapping read from the t switch.
	 */
	private KeywordIdMap styleLevels = new KeywordIdMap(false);

	/**
	 * Whether the x switch is present.
	 */
	private boolean excludingHeadings;

	/**
	 * classifySwitch switches on positions in this list, so adding or reordering a switch shifts
	 * every later case.
	 */
	private static final AttributeIndex tocSwitches = new AttributeIndex(
		"\\h", "\\u", "\\w", "\\x", "\\z", "\\a", "\\b", "\\c",
		"\\d", "\\f", "\\l", "\\n", "\\o", "\\p", "\\s", "\\t");

	/**
	 * Set in resolveResult when the field start is not attached and never cleared, so it blocks
	 * the root marker on every later update.
	 */
	private boolean detached;

	/**
	 * Set only once addRootMarker has inserted its paragraph, and never cleared.
	 */
	private boolean rootMarkerAdded;

	// Methods

	public boolean isRangeSwitch() throws Exception {
		// Makes two passes over the nodes from the separator to the end. The first returns false
		// as soon as any embedded PAGEREF field is invalid, before anything changes. Only when all
		// are valid does the second pass update them, so either all are updated or none are.
		Iterable it =
			new ListItemSource(getSeparator(), true, getEnd(), true);

		// Make sure all dependent fields are valid
		for (BookmarkElement node : (Iterable<BookmarkElement>)it) {
			if (node.getNodeType() != 22) {
				// Not an embedded field
				continue;
			}

			FieldBase field = ((CellField)node).getTarget();
			if (field.getFieldType() != FieldType.FIELD_PAGE_REF) {
				continue;
			}

			if (!((BookmarkRefField)field).isValid()) {
				return false;
			}
		}

		// Update all dependent fields
		for (BookmarkElement node : (Iterable<BookmarkElement>)it) {
			if (node.getNodeType() != 22) {
				// Not an embedded field
				continue;
			}
			FieldBase field = ((CellField)node).getTarget();
			if (field.getFieldType() != FieldType.FIELD_PAGE_REF) {
				continue;
			}

			field.update();
		}

		return true;
	}

	@Override
	void init(CellField fieldStart, NestedField mode, Drawable drawable) throws Exception
	{
		super.init(fieldStart, mode, drawable);
		// readSwitches runs once per init. Later switch setters change the field code but not the
		// cached level sets, entry type, style map or exclusion flag.
		readSwitches();
	}

	private void readSwitches() throws Exception
	{
		checkSwitch(entryLevels, "\\l");
		checkSwitch(omittedPageNumberLevels, "\\n");
		checkSwitch(headingLevels, "\\o");
		entryType = LayoutHelper.firstCharCode(getFieldCode().getSwitchText("\\f"));
		// With neither \f nor \l text, entryLevels is emptied, whatever it held. Example: a field
		// with only \o keeps its heading levels but has no entry levels.
		if (!hasEntryTypeSwitch() && getFieldCode().getSwitchText("\\l") == null) {
			entryLevels.clear();
		}
		loadLevelMap();
		excludingHeadings = getFieldCode().hasSwitch("\\x");
	}

	private void checkSwitch(LevelSet levels, String name) throws Exception
	{
		if (getFieldCode().hasSwitch(name)) {
			FieldArgument field = getFieldCode().getSwitch(name);
			if (field != null) {
				// The error flag only ever turns on: one unparseable range among \l, \n and \o is
				// enough for resolveResult to return the error text. A switch that getSwitch
				// returns as null is skipped and does not count.
				levelRangeError = levelRangeError || !levels.parse(field.getValueText());
			}
		}
	}

	private void loadLevelMap() throws Exception
	{
		String[] value;
		if (Checks.hasText(getTableSwitch())) {
			String separator = getContext().getLocaleSettings().getListSeparator();
			// With a locale list separator, the text is split on it and empty entries are removed;
			// without one, it is split on the default separator characters.
			if (Checks.hasText(separator))
				value = StringUtils2.splitOnStrings(
					getTableSwitch(), new String[] {separator},
					StringSplitOptions.REMOVE_EMPTY_ENTRIES);
			else
				value = StringUtils2.splitOnChars(
					getTableSwitch(), Checks.defaultSeparators());
			// Entries are read in pairs, style name then level. Example with separator ",":
			// "Title,1,Note,3" maps Title to 1 and Note to 3. "Title,1,Note" gives Note the
			// default 1, as does a level that fails to parse.
			for (int i = 0; i < value.length; i += 2)
			{
				String key = StringUtils2.trim(value[i]);
				String entry = TokenType.tokenValue(key, 1);
				if (entry != null) {
					key = entry;
				}
				int level = 1;
				if (i < value.length - 1)
				{
					int parsed = NumberFormat2.tryParseInt(
						StringUtils2.trim(value[i + 1]));
					if (parsed != Integer.MIN_VALUE) {
						level = parsed;
					}
				}
				// The first pair for a style wins; later duplicates, and keys kept from an earlier
				// init, are not replaced.
				if (!styleLevels.containsKey(key)) {
					styleLevels.put(key, level);
				}
			}
		}
	}

	@Override
	@Internal
	@Deprecated
	public int getStyleLevel(ListNode2 style)
	{
		// The full style name is tried first, then each name part in order. The first hit wins,
		// and -1 means the style has no \t level.
		int level = styleLevels.get(style.getName());
		if (!KeywordIdMap.isMissing(level)) {
			return level;
		}
		for (String content : style.getNameParts()) {
			level = styleLevels.get(content);
			if (!KeywordIdMap.isMissing(level)) {
				return level;
			}
		}
		return -1;
	}

	@Override
	int getKind()
	{
		return 2;
	}

	@Override
	FieldResult resolveResult() throws Exception
	{
		// Every return below calls endUpdate first, and a new exit path has to do the same.
		getFieldUpdater().beginUpdate(this);
		Section section = LayoutHelper.buildPage(this);
		if (!getStart().isAttached()) {
			detached = true;
		}
		if (levelRangeError) {
			getFieldUpdater().endUpdate();
			return new ValueRenderer(this,
				"Error! Not a valid heading level range.");
		}
		int level = new LevelResolver(this).levelOf(
			getEnd().getFirstChild().getStyle());
		// Register a root marker when the field spans several blocks
		boolean addMarker = getStart().getFirstChild() != getEnd().getFirstChild()
			&& getHeadingLevels().contains(level) && !detached;
		if (addMarker) {
			addRootMarker(section);
		}
		ArrayList entry = WrapLayoutBuilder.collect(getContext(), this);
		if (entry.size() == 0) {
			getFieldUpdater().endUpdate();
			return new ValueRenderer(this, emptyResultMessage());
		}
		getTreeCompiler().applyAction(new SingleReleaser(getContext()));
		getTreeCompiler().applyActionAt(new ConditionalReleaser(getContext()), 3);
		addEntries(section, entry);
		getFieldUpdater().endUpdate();
		markTocStyles();
		if (rootMarkerAdded) {
			finishRootMarker();
		}
		return new EmptyFieldResult(this);
	}

	private void addEntries(Section section, ArrayList entries)
		throws Exception {
		String[] bookmarkNames =
			getDocument().getBookmarkStore().getNames();
		// Sorted so uniqueBookmarkName can binary-search it. The array is a snapshot, so names
		// made during this loop are not in it; they stay distinct only through fresh ids from
		// allocateId.
		Arrays.sort(bookmarkNames);
		for (TocSource entry : (Iterable<TocSource>)entries) {
			addEntry(section, bookmarkNames, entry);
		}
	}

	private void addEntry(Section section,
		String[] bookmarkNames, TocSource entry) throws Exception {
		// An id and a name are used up even when the entry then returns no range and is skipped.
		String bookmarkName = uniqueBookmarkName(bookmarkNames);
		ListItemSource source = entry.createBookmark(bookmarkName);
		if (source == null) {
			return;
		}
		// Tables of figures use style 35 for every entry; otherwise the style follows the entry's
		// level through styleIdForLevel.
		LayoutHelper.applyStyles(this,
			section, isTableOfFigures() ? 35 : styleIdForLevel(
				entry.getTocLevel()));
		LayoutHelper.applyFonts(getContext(),
			section.getCurrentParagraph());
		section.flush();
		// A temporary group node that anchors the entry while it is written. Without \h it is
		// itself the parent of the entry content, and it is removed at the end.
		BookmarkElement locator = LayoutHelper.newGroupNode(
			section);
		BookmarkElement entryParent =
			wrapWithHyperlink(locator, section, bookmarkName);
		buildEntry(entry, source, entryParent);
		section.moveTo(entryParent);
		section.flush();
		addPageReference(section, entry, bookmarkName);
		locator.remove();
	}

	private void addRootMarker(Section section) throws Exception
	{
		// With no node before the end there is nowhere to put the marker, so the flag stays unset
		// and finishRootMarker is not called.
		if (getEnd().getPrevSibling() == null)
			return;
		section.moveTo(getEnd().getPrevSibling());
		section.insertParagraph();
		Document3 hostDocument = section.getCurrentParagraph();
		section.moveTo(section.getCurrentParagraph()
			.getFirstChild());
		section.getBuilderFont().reset();
		section.getCurrentParagraph().getParagraphFormat().resetFormatting();
		hostDocument.copyFormatTo(section.getCurrentParagraph());
		rootMarkerAdded = true;
	}

	private void finishRootMarker() throws Exception
	{
		if (getEnd().getFirstChild().getPrevSibling() == null)
			return;
		Document3 docRoot = (Document3)getEnd().getFirstChild()
			.getPrevSibling();
		if (docRoot.hasChildren())
			FieldRemover.deleteRange(docRoot, true,
				docRoot.getLastChild(), false,
				2);
		else
			// Remove the paragraph that was added by addRootMarker
			docRoot.remove();
	}

	private BookmarkElement wrapWithHyperlink(BookmarkElement parent,
		Section section, String bookmarkName) throws Exception {
		if (isHyperlinked()) {
			section.moveTo(parent);
			// Example: bookmark "_Toc7" gives the field code ' HYPERLINK \l "_Toc7" ', and the
			// entry is built inside the node that getLinked(24) returns.
			return section.insertField(StringUtils2.format(
				" HYPERLINK \\l \"{0}\" ", new Object[] { bookmarkName }), "")
				.getLinked(24);
		} else {
			return parent;
		}
	}

	private void buildEntry(TocSource entry, ListItemSource sourceRange,
		BookmarkElement entryParent) throws Exception {
		// Filter order: sequence entries first rewrite references from their cached argument
		// range, then text is trimmed by \w, \x and level, then the level-style filter applies.
		FilterChain filter = new FilterChain();
		TextTrimmer trimmer =
			new TextTrimmer(isWithoutPageNumbers(), excludingHeadings,
				entry.getTocLevel());
		SequenceField2 seqField =
			Cast.<SequenceField2>as(entry, SequenceField2.class);
		if (seqField != null) {
			filter.addFilter(new ReferenceRewriter(
				seqField.getResult(), true));
		}
		filter.addFilter(trimmer);
		filter.addFilter(createLevelFilter(entry));
		ListItemSource outline = entry.getLabelRange();
		if (outline != null) {
			// A label range, when the entry has one, is rebuilt before the source range;
			// trimmer.finish runs only after both.
			SubtreeRebuilder.rebuild(outline, entryParent, filter);
		}
		SubtreeRebuilder.rebuildWithContext(sourceRange, entryParent,
			filter, new ChangeTracker(this), true);
		trimmer.finish();
	}

	private void addPageReference(Section section,
		TocSource entry, String bookmarkName) throws Exception {
		// Example: \n with the entry's level in its parsed set skips the page number. An entry
		// whose omitsPageNumber is true skips it regardless of \n.
		boolean tocFigure2 = isSeparatorEnabled()
			&& omittedPageNumberLevels.contains(entry.getTocLevel());
		boolean val = tocFigure2 || entry.omitsPageNumber();
		if (val) {
			return;
		}
		LayoutHelper.adjustColumnWidth(section);
		// Only the first character of \p is written, so "-." writes "-". Without \p text, the
		// default separator is written.
		section.write(Checks.hasText(getPrefixText())
			? Character.toString(getPrefixText().charAt(0)) : TextPatterns.DEFAULT_SEPARATOR);
		section.insertField(StringUtils2.format(
			" PAGEREF {0} \\h ", new Object[] { bookmarkName }), "?");
	}

	private String emptyResultMessage() throws Exception
	{
		String result;
		// A \b bookmark that does not exist, or that findBookmark rejects, counts as missing. The
		// message then depends on whether the \b switch carries format data.
		if (isBookmarkPresent() && findBookmark() == null) {
			FieldArgument field = getFieldCode().getSwitch("\\b");
			if (field != null && !field.getFormatData().isEmpty()) {
				result = "Error! Bookmark not defined.";
			} else {
				result = "Error! No bookmark name given.";
			}
		} else {
			result = !isTableOfFigures() ? "No table of contents entries found."
				: "No table of figures entries found.";
		}
		return result;
	}

	private ElementFilter createLevelFilter(TocSource entry) throws Exception
	{
		// Uses the level's style id even for tables of figures, whose paragraphs addEntry gives
		// style 35. \h picks NoBreakFilter; otherwise BorderMerger is used.
		int styleId = styleIdForLevel(entry.getTocLevel());
		return isHyperlinked() ? new NoBreakFilter(styleId, getDocument().getStyles())
			: new BorderMerger(styleId, getDocument().getStyles());
	}

	private void markTocStyles() throws Exception
	{
		if (!isHyperlinked()) {
			return;
		}
		// Nodes of type 21 in range 1 are cast to TextElement2 and given character style 85; other
		// node types are left alone.
		for (BookmarkElement node : (Iterable<BookmarkElement>)getRange(1)) {
			if (node.getNodeType() == 21) {
				((TextElement2)node).getCursor().setCharacterStyleId(85);
			}
		}
	}

	String uniqueBookmarkName(String[] bookmarkNames)
	{
		String result;
		// Example: allocateId returns 7, giving "_Toc7". If that name is already in the array, the
		// loop asks for another id; binarySearch needs the array sorted.
		do {
			result = StringUtils2.format("_Toc{0}",
				new Object[] { Integer.valueOf(
					getContext().allocateId()) });
		} while (java.util.Arrays.binarySearch(bookmarkNames, result) >= 0);
		return result;
	}

	static int styleIdForLevel(int p)
	{
		// Levels 1 to 9 map to 19 to 27, that is, 18 plus the level. 0, negatives and anything
		// above 9 fall back to 19.
		switch (p) {
			case 1:
				return 19;

			case 2:
				return 20;

			case 3:
				return 21;

			case 4:
				return 22;

			case 5:
				return 23;

			case 6:
				return 24;

			case 7:
				return 25;

			case 8:
				return 26;

			case 9:
				return 27;

			default:
				return 19;
		}
	}

	@Override
	@Internal
	@Deprecated
	public int classifySwitch(String id)
	{
		switch (tocSwitches.indexOf(id)) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				return 1;

			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
				return 2;

			default:
				return 0;
		}
	}

	@Override
	@Internal
	@Deprecated
	public int classifyArgument(int p)
	{
		// Every argument position gives 0.
		return 0;
	}

	static void markAllPageRefStyles(BookmarkElement root)
		throws Exception {
		// Every field collected under root whose type is FIELD_TOC is cast to TocField, so only
		// this class may report that type.
		for (FieldBase field : (Iterable<FieldBase>)StepVisitor.collectObjects(root)) {
			if (field.getFieldType() == FieldType.FIELD_TOC) {
				((TocField)field).markPageRefStyles();
			}
		}
	}

	private void markPageRefStyles() throws Exception
	{
		NodeIterator2 it =
			new NodeIterator2(getRange(1));
		while (it.canAdvance()) {
			if (it.current() instanceof BaseLayoutEntity) {
				BaseLayoutEntity t =
					(BaseLayoutEntity)it.current();
				// Entities whose character style has built-in index 85 get the style that their
				// own document's collection returns for identifier 85, which ties them to that
				// document's style object.
				if (t.getCursor().getCharacterStyle().getBuiltinIndex() == 85) {
					t.getCursor().setCharacterStyle(t.getDocument().getStyles().getByIdentifier(85));
				}
			}
		}
	}

	// TocHost

	@Override
	@Internal
	@Deprecated
	public LevelSet getHeadingLevels()
	{
		return headingLevels;
	}

	@Override
	@Internal
	@Deprecated
	public LevelSet getEntryLevels()
	{
		return entryLevels;
	}

	@Override
	@Internal
	@Deprecated
	public boolean hasEntryTypeSwitch() throws Exception
	{
		return getFieldCode().hasSwitch("\\f");
	}

	@Override
	@Internal
	@Deprecated
	public int getEntryType()
	{
		return entryType;
	}

	@Override
	@Internal
	@Deprecated
	public boolean hasOutlineLevels() throws Exception
	{
		return getFieldCode().hasSwitch("\\o");
	}

	public boolean isSeparatorEnabled() throws Exception
	{
		return getFieldCode().hasSwitch("\\n");
	}

	@Override
	@Internal
	@Deprecated
	public boolean hasEntryLevelRange() throws Exception
	{
		return getFieldCode().hasSwitch("\\l");
	}

	@Override
	@Internal
	@Deprecated
	public boolean hasStyleSwitch() throws Exception
	{
		return getFieldCode().hasSwitch("\\t");
	}

	@Override
	@Internal
	@Deprecated
	public boolean isTableOfFigures() throws Exception
	{
		return getFieldCode().hasSwitch("\\a") || getFieldCode().hasSwitch("\\c");
	}

	// OutlineContext: \c captions and \t custom styles leave built-in headings out unless \o
	// asks for heading levels; a style outside them falls back to its \t level.

	public boolean isHeaderMode() throws Exception
	{
		// These delegate to live switch checks. The exceptions are getLevelRules and
		// getFallbackLevel, which use the level set and style map cached at init.
		return isTableOfFigures();
	}

	public boolean isFooterMode() throws Exception
	{
		return hasStyleSwitch();
	}

	public boolean isHeaderFooterMappingEnabled() throws Exception
	{
		return hasOutlineLevels();
	}

	public LevelSet getLevelRules()
	{
		return getHeadingLevels();
	}

	public boolean isFallbackEnabled() throws Exception
	{
		return hasStyleSwitch();
	}

	public int getFallbackLevel(ListNode2 style)
	{
		return getStyleLevel(style);
	}

	// EntryOptions, read by WrapLayoutBuilder when it collects the entries: \b bookmark, \f and \l
	// entry fields, \a and \c captions, \o heading styles, \t custom styles, the u switch outline levels.
	public boolean hasBookmarkRange() throws Exception { return isBookmarkPresent(); }
	public BookmarkRange getBookmarkRange() throws Exception { return findBookmark(); }
	public boolean entryFieldsOnly() throws Exception { return hasEntryTypeSwitch(); }
	public boolean includeEntryFields() throws Exception { return hasEntryLevelRange(); }
	/**
	 * Returns the entry type cached at init, not the current \f text.
	 */
	public int getEntryIdentifier() { return getEntryType(); }
	public boolean useSequence() throws Exception { return isTableOfFigures(); }
	public String getSequenceName() throws Exception { return getCaptionSwitch(); }
	public String getAlternateSequenceName() throws Exception { return getCaptionId(); }
	public boolean useStyleLevels() throws Exception { return hasOutlineLevels(); }
	public boolean useCustomStyles() throws Exception { return hasStyleSwitch(); }
	public boolean useOutlineLevels() throws Exception { return isUpdatingPageNumbers(); }
	public CellField getFieldStart() { return getStart(); }
	public Drawable getFieldEnd() { return getEnd(); }

	public String getBookmarkName() throws Exception
	{
		return getFieldCode().getSwitchText("\\b");
	}

	public void setBookmarkName(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\b", v);
	}

	@Override public String getCaptionId() throws Exception
	{
		return getFieldCode().getSwitchText("\\c");
	}

	public void setCaptionId(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\c", v);

	}

	@Override public String getCaptionSwitch() throws Exception
	{
		return getFieldCode().getSwitchText("\\a");
	}

	public void setCaptionSwitch(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\a", v);
	}

	@Override
	@Internal
	@Deprecated
	public boolean isBookmarkPresent() throws Exception
	{
		return getFieldCode().hasSwitch("\\b");
	}

	@Override
	@Internal
	@Deprecated
	public BookmarkRange findBookmark() throws Exception
	{
		BookmarkRange result = null;
		Context context = getContext();
		// Without a \b name no lookup happens, and null is returned.
		if (getBookmarkName() != null) {
			result = context.getBookmarks()
				.getByName(getBookmarkName());
		}
		// Only bookmarks whose both ends have an ancestor of kind 3 are used
		if (result != null && !(result.getStart().getAncestor(3) != null
			&& result.getEnd().getAncestor(3) != null)) {
			result = null;
		}
		return result;
	}

	public String getFigureId() throws Exception
	{
		return getFieldCode().getSwitchText("\\d");
	}

	public void setFigureId(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\d", v);
	}

	/**
	 * This is the same \f switch whose text readSwitches turns into entryType; setting it here
	 * does not update that cached value.
	 */
	public String getFigureSwitch() throws Exception
	{
		return getFieldCode().getSwitchText("\\f");
	}

	public void setFigureSwitch(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\f", v);
	}

	public boolean isHyperlinked() throws Exception
	{
		return getFieldCode().hasSwitch("\\h");
	}

	public void setHyperlinked(boolean v) throws Exception
	{
		getFieldCode().setSwitchBoolean("\\h", v);
	}

	public String getLevelRange() throws Exception
	{
		return getFieldCode().getSwitchText("\\l");
	}

	/**
	 * Changes the field code only; entryLevels keeps what init parsed until init runs again. The
	 * \n and \o setters behave the same way.
	 */
	public void setLevelRange(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\l", v);
	}

	public String getSeparatorText() throws Exception
	{
		return getFieldCode().getSwitchText("\\n");
	}

	public void setSeparatorText(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\n", v);
	}

	public String getOutlineLevels() throws Exception
	{
		return getFieldCode().getSwitchText("\\o");
	}

	public void setOutlineLevels(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\o", v);
	}

	/**
	 * addPageReference writes only the first character of this text.
	 */
	public String getPrefixText() throws Exception
	{
		return getFieldCode().getSwitchText("\\p");
	}

	public void setPrefixText(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\p", v);
	}

	public String getSequenceSwitch() throws Exception
	{
		return getFieldCode().getSwitchText("\\s");
	}

	public void setSequenceSwitch(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\s", v);
	}

	public String getTableSwitch() throws Exception
	{
		return getFieldCode().getSwitchText("\\t");
	}

	/**
	 * styleLevels is filled from \t only in init, so setting it here affects getStyleLevel and
	 * isEmptyHeadingList only after init runs again.
	 */
	public void setTableSwitch(String v) throws Exception
	{
		getFieldCode().setSwitchText("\\t", v);
	}

	public boolean isUpdatingPageNumbers() throws Exception
	{
		return getFieldCode().hasSwitch("\\u");
	}

	public void setUpdatingPageNumbers(boolean v) throws Exception
	{
		getFieldCode().setSwitchBoolean("\\u", v);
	}

	@Override
	@Internal
	@Deprecated
	public boolean isEmptyHeadingList() throws Exception
	{
		return isUpdatingPageNumbers() && styleLevels.size() == 0;
	}

	public boolean isWithoutPageNumbers() throws Exception
	{
		return getFieldCode().hasSwitch("\\w");
	}

	public void setWithoutPageNumbers(boolean v) throws Exception
	{
		getFieldCode().setSwitchBoolean("\\w", v);
	}

	/**
	 * Reads the switch live, while buildEntry uses excludingHeadings as cached at init.
	 */
	public boolean isExcludingHeadings() throws Exception
	{
		return getFieldCode().hasSwitch("\\x");
	}

	public void setExcludingHeadings(boolean v) throws Exception
	{
		getFieldCode().setSwitchBoolean("\\x", v);
	}

	public boolean isIncludingTables() throws Exception {
		return getFieldCode().hasSwitch("\\z");
	}

	public void setIncludingTables(boolean v) throws Exception
	{
		getFieldCode().setSwitchBoolean("\\z", v);
	}
}
