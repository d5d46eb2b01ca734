package com.zaldavan.style;

/**
 * A paragraph: inline children, the paragraph properties and the run properties of its paragraph
 * mark.
 */
public class Document3 extends BookmarkSource<BookmarkElement> implements IndexedStore {

    private CharacterRun paragraphFormat;
    private BorderProperties breakFont;
    private ListFormat listFormat;
    private ListLabel listLabel;
    private Settings layoutSettings;
    /** Set where the paragraph's frame is drawn over the text; false by default (drawn with the text). */
    private boolean foreground;
    /** Set where the paragraph is only laid out, not written out as text; false by default. */
    private boolean layoutOnly;
    /** Set for the last paragraph of a story that gets no list label of its own; false by default. */
    private boolean lastInStory;
    /** Set where the paragraph carries a mark that keeps its label; false by default. */
    private boolean mark;
    /** Set where the paragraph's frame may be moved within its table cell; false by default. */
    private boolean movableInTable;
    /** Whether the list level restarts at the paragraph, as FrameExporter.isLevelReset reads it; false by default (the list level goes on). */
    private boolean levelReset;
    /** The first layout element laid out for the paragraph, set by layout; null before. */
    private LayoutElement layoutNode;

    Document3(Document2 document) {
        this(document, new CharacterRun(), new BorderProperties());
    }

    Document3(Document2 document, CharacterRun paragraphFormat, BorderProperties breakFont) {
        super(document);
        // Null properties are rejected here because the getters, copies and indexed store use both
        // without null checks.
        if (paragraphFormat == null)
            throw new IllegalArgumentException("paraPr");
        if (breakFont == null)
            throw new IllegalArgumentException("runPr");
        this.paragraphFormat = paragraphFormat;
        this.breakFont = breakFont;
    }

    @Override
    public int getNodeType() {
        // Node types above 8 are the inline ones (acceptChild).
        return 8;
    }

    @Override
    public boolean accept(ElementVisitor visitor) throws Exception {
        // The visitor's visit and leave reach the paragraph through checkBefore and checkAfter.
        return acceptChildren(visitor);
    }

    @Override
    int checkBefore(ElementVisitor visitor) throws Exception {
        return visitor.visit(this);
    }

    @Override
    int checkAfter(ElementVisitor visitor) throws Exception {
        return visitor.leave(this);
    }

    /** Inline content only: no document, section, story, table, row, cell or paragraph. */
    @Override
    boolean acceptChild(BookmarkElement child) {
        return child.getNodeType() > 8;
    }

    @Override
    BookmarkElement cloneNode(boolean deep, CopyOptions options) throws Exception {
        Document3 copy = (Document3) super.cloneNode(deep, options);
        copy.paragraphFormat = (CharacterRun) paragraphFormat.copyAttributes();
        copy.breakFont = (BorderProperties) breakFont.copyAttributes();
        // The cached list format is built on the original's properties; the copy builds its own on
        // the next getListFormat.
        copy.listFormat = null;
        // The layout node belongs to the original's layout, so the copy starts with none.
        copy.layoutNode = null;
        // Copied so that cell layout values set on the copy leave the original's unchanged.
        copy.layoutSettings = layoutSettings != null ? (Settings) layoutSettings.copyAttributes() : null;
        return copy;
    }

    public CharacterRun getParagraphFormat() {
        return paragraphFormat;
    }

    /** The paragraph's own property store (what the readers set directly, without its styles). */
    CharacterRun getAttributes() {
        return paragraphFormat;
    }

    /** The paragraph formatting read and written through the paragraph properties. */
    public StyleOutput getFormat() {
        return new StyleOutput(paragraphFormat, getDocument().getStyles());
    }

    /** The paragraph formatting resolved through the style chain (flags as getRun takes them). */
    public StyleOutput getFormat(int flags) throws Exception {
        return new StyleOutput(getRun(flags), getDocument().getStyles());
    }

    /** The paragraph style; an index that names no style gives Normal (0), as RtfStyleContext reads it. */
    public ListNode2 getStyle() {
        return getDocument().getStyles().getStyleAt(paragraphFormat.getStyleIndex(), 0);
    }

    /** Copies the paragraph properties and the run properties of the paragraph mark onto target. */
    void copyFormatTo(Document3 target) throws Exception {
        paragraphFormat.copyTo(target.paragraphFormat);
        breakFont.copyTo(target.breakFont);
        // Target's cached list format reflects its properties before the copy, so it is dropped
        // and built again.
        target.listFormat = null;
    }

    void setParagraphFormat(CharacterRun paragraphFormat) {
        this.paragraphFormat = paragraphFormat;
        // The cached list format belongs to the replaced properties.
        this.listFormat = null;
    }

    /** The run properties of the paragraph mark. */
    public BorderProperties getBreakFont() {
        return breakFont;
    }

    /**
     * The paragraph is the root of its list label's property chain (ParagraphListFormat): after
     * the label's level and the paragraph come the root's label properties (getProperties), else
     * its style's (getStyleIndex).
     */
    @Override
    public Document3 getRoot() {
        return this;
    }

    /** Run properties that the list label takes before the paragraph style's; none (null) until set. */
    private CharacterFormat labelProperties;

    CharacterFormat getProperties() {
        return labelProperties;
    }

    void setProperties(CharacterFormat value) {
        labelProperties = value;
    }

    /** The index of the paragraph style. */
    int getStyleIndex() {
        return paragraphFormat.getStyleIndex();
    }

    /**
     * The paragraph properties resolved through its style chain (flags as ListNode2.applyParagraphProps
     * takes them: 1 adds the document defaults, 0x10/0x20 pick the cleared or revised own values).
     */
    public CharacterRun getRun(int flags) throws Exception {
        CharacterRun result = new CharacterRun();
        ListNode2 style = ValueResolver.resolveParentStyle(this, flags);
        // With no parent style, flag 1 still brings in the document defaults.
        if (style != null)
            style.applyParagraphProps(result, flags);
        else if ((flags & 1) != 0)
            getDocument().getStyles().getDefaultParagraphProps().copyTo(result);
        // The paragraph's own values are copied last, so they win over the style's and the
        // defaults.
        paragraphFormat.resolveVariant(flags).copyTo(result);
        return result;
    }

    /**
     * The run properties of the paragraph mark resolved as ValueResolver resolves a run's: defaults,
     * table style, paragraph style, the mark's own character style (key 50), then its own values.
     */
    public BorderProperties getBorder(int flags) throws Exception {
        BorderProperties result = new BorderProperties();
        // Only a mark that sets key 50 has its own character style; otherwise none is applied.
        ListNode2 markStyle = breakFont.containsKey(50) ? getDocument().getStyles().findByIndex(breakFont.getStyleIndex(), false) : null;
        ValueResolver.applyStyles(getDocument(), ValueResolver.resolveParentStyle(this, flags), markStyle, ValueResolver.resolveBaseStyle(this), breakFont, result, flags);
        return result;
    }

    /** Run properties for new runs of the paragraph: a copy of those of its paragraph mark. */
    BorderProperties getDefaultProperties() throws Exception {
        return (BorderProperties) breakFont.copyAttributes();
    }

    void setBreakFont(BorderProperties breakFont) {
        this.breakFont = breakFont;
    }

    /**
     * Moves the siblings from first through last (null: through the end of their parent), in
     * order, before ref among this paragraph's children.
     */
    void moveRangeBefore(BookmarkElement first, BookmarkElement last, BookmarkElement ref) {
        for (BookmarkElement node = first; node != null; ) {
            // The next sibling is read before the node is moved, because moving it changes its
            // siblings. Reaching last ends the loop.
            BookmarkElement next = node == last ? null : node.getNextSibling();
            insertBefore(node, ref);
            node = next;
        }
    }

    /**
     * The line metrics of the paragraph through its styles, into one-element arrays: the font size
     * of its mark in points, its line spacing, and whether that spacing is exact (rule 1).
     */
    void getLineMetrics(double[] fontSize, double[] lineSpacing, boolean[] exactly) throws Exception {
        // Line spacing comes from the paragraph properties, the font size from the mark's run
        // properties, both through the styles.
        StyleOutput format = new StyleOutput(getRun(1), getDocument().getStyles());
        fontSize[0] = getBorder(1).getFontSize();
        lineSpacing[0] = format.getLineSpacing();
        exactly[0] = format.getLineSpacingRule() == LineSpacingRule.EXACTLY;
    }

    /** The runs (21) among the paragraph's children. */
    public RunCollection getRuns() {
        return new RunCollection(this);
    }

    /** The first run, or null when the paragraph has none. */
    public TextElement2 getFirstRun() {
        return getRuns().get(0);
    }

    /** The last run, or null when the paragraph has none. */
    public TextElement2 getLastRun() {
        return getRuns().get(-1);
    }

    public ElementWrapper getParentSection() {
        return (ElementWrapper) getAncestor(2);
    }

    /** Whether the paragraph shows: its mark is not hidden text (mark run property 130, w:vanish / RTF \v). */
    boolean isVisible() {
        return !breakFont.isHidden();
    }

    /** Whether the paragraph holds anything but empty runs (21), so that it is kept. */
    boolean isRendered() {
        for (BookmarkElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            // A child that is not a run counts as content even when it holds no text.
            if (child.getNodeType() != 21 || ((TextElement2) child).getText().length() > 0)
                return true;
        }
        return false;
    }

    /** Takes the paragraph out of the document once an update has left it without content. */
    void markDirty() {
        remove();
    }

    /** True when the paragraph mark is a tracked deletion (its run properties carry the deletion revision). */
    public boolean isDeleted() {
        return breakFont.hasPrimary();
    }

    /**
     * Whether the paragraph carries a tracked change: a revision of its properties or of its
     * paragraph mark (as FieldRunChecker asks the run properties of inline nodes).
     */
    public boolean hasLayout() {
        return paragraphFormat.hasAnything() || breakFont.hasAnything();
    }

    /** Whether the paragraph floats in a frame: it has frame properties (position, size, wrap or anchors). */
    public boolean isFloating() {
        return paragraphFormat.hasDirectProperties();
    }

    /** The last paragraph of a table cell (7). */
    public boolean isEndOfCell() {
        return getParent() != null && getParent().getNodeType() == 7 && getNextSibling() == null;
    }

    /** Whether the paragraph stands directly in a table cell (7). */
    public boolean isInCell() {
        return getParent() != null && getParent().getNodeType() == 7;
    }

    /** Whether the paragraph belongs to the text of a shape (18). */
    public boolean isInShape() {
        return getAncestor(18) != null;
    }

    /**
     * Whether the paragraph belongs to a footnote, endnote or comment (a BaseLayoutContainer): a
     * story that stands inside the text of another paragraph.
     */
    boolean isNested() {
        return getParent() instanceof BaseLayoutContainer;
    }

    /** The footnote, endnote or comment the paragraph belongs to, or null (see isNested). */
    BaseLayoutContainer getContainer() {
        return isNested() ? (BaseLayoutContainer) getParent() : null;
    }

    /**
     * The footnote, endnote or comment whose story holds the paragraph, also through tables or
     * shapes inside it (the nearest BaseLayoutContainer ancestor), or null.
     */
    BaseLayoutContainer getOwner() {
        BookmarkSource node = getParent();
        // Climbs past tables and shapes; null when no ancestor is a BaseLayoutContainer.
        while (node != null && !(node instanceof BaseLayoutContainer))
            node = node.getParent();
        return (BaseLayoutContainer) node;
    }

    /** Whether the paragraph stands in a table (5), whose style its properties are based on. */
    public boolean isBased() {
        return getBaseFrame() != null;
    }

    /**
     * Whether other content already follows the paragraph in its parent, so that nothing more is
     * appended to it (the import starts a new paragraph for further anchored blocks).
     */
    boolean isClosed() {
        return getNextSibling() != null;
    }

    /** The properties (shading, borders, margins) of the table cell (7) the paragraph stands in. */
    Settings getTableProperties() {
        // Used only for a paragraph in a cell; otherwise the cast meets no cell.
        return ((StyledNode) getAncestor(7)).getProperties();
    }

    /**
     * The cell layout of the paragraph: the properties of the cell (7) it stands in, else a store
     * of its own (text direction and vertical alignment 0 until set).
     */
    CellLayoutState getLayoutState() {
        if (isInCell())
            return new CellLayoutState(getTableProperties());
        // Created once and kept, so values set through the returned state stay with the paragraph.
        if (layoutSettings == null)
            layoutSettings = new Settings();
        return new CellLayoutState(layoutSettings);
    }

    /** The table (5) the paragraph stands in, or null. */
    public Block2 getBaseFrame() {
        return (Block2) getAncestor(5);
    }

    /**
     * Whether the paragraph stands directly in a section's body (3): only those paragraphs (not
     * the ones of tables, shapes, headers, footers or notes) give navigation points.
     */
    boolean isOutlineEligible() {
        return getParent() != null && getParent().getNodeType() == 3;
    }

    /** Whether the paragraph has a style whose formatting it inherits (getStyle is not null). */
    boolean hasAttributes() {
        return getStyle() != null;
    }

    /**
     * The first paragraph of a section's body (3) whose section starts on a new page (section
     * start 2, as StyleWriter gives such sections a master page).
     */
    boolean isPageStart() {
        // The parent being a body (isOutlineEligible) comes first, so the section is read only for
        // body paragraphs.
        return isOutlineEligible() && getPrevSibling() == null && getParentSection().getProperties().getSectionStart() == 2;
    }

    /** Whether the paragraph starts with a drop cap: drop cap type 1440 (RTF \dropcapt) set and not none. */
    boolean hasDropCap() {
        Object type = paragraphFormat.getObject(1440);
        // The drop cap type is stored as an Integer; 0 means none.
        return type != null && ((Integer) type).intValue() != 0;
    }

    /** The last paragraph of a section's body (3). */
    public boolean isEndOfSection() {
        return getParent() != null && getParent().getNodeType() == 3 && getNextSibling() == null;
    }

    /** Whether the paragraph's frame may be repositioned: its anchor is not locked (w:anchorLock, 1520). */
    boolean canMove() {
        Object lock = paragraphFormat.getObject(1520);
        // No lock set means the frame may move.
        return lock == null || !((Boolean) lock).booleanValue();
    }

    boolean canMoveInTable() {
        return movableInTable;
    }

    void setCanMoveInTable(boolean value) {
        movableInTable = value;
    }

    LayoutElement getLayoutNode() {
        return layoutNode;
    }

    void setLayoutNode(LayoutElement value) {
        layoutNode = value;
    }

    /** The node type of the paragraph (getNodeType). */
    int getType() {
        return getNodeType();
    }

    boolean isForeground() {
        return foreground;
    }

    void setForeground(boolean value) {
        foreground = value;
    }

    boolean isLevelReset() {
        return levelReset;
    }

    void setLevelReset(boolean value) {
        levelReset = value;
    }

    boolean isLayoutOnly() {
        return layoutOnly;
    }

    void setLayoutOnly(boolean value) {
        layoutOnly = value;
    }

    boolean isLastInStory() {
        return lastInStory;
    }

    void setLastInStory(boolean value) {
        lastInStory = value;
    }

    boolean hasMark() {
        return mark;
    }

    void setMark(boolean value) {
        mark = value;
    }

    /** The first node of the paragraph's content, or null for a paragraph with no children. */
    BookmarkElement getRootNode() {
        return getFirstChild();
    }

    /** The page settings of the section the paragraph stands in (its page layout options). */
    ShapeProperties getSettings() {
        return getParentSection().getShape();
    }

    /** The section whose page the paragraph starts (see isPageStart). */
    ElementWrapper getPageSetup() {
        return getParentSection();
    }

    /** The list formatting of the paragraph (list id 1120 and level 1110 of its properties). */
    public ListFormat getListFormat() {
        if (listFormat == null)
            listFormat = new ListFormat(paragraphFormat, this, getDocument().getLists());
        return listFormat;
    }

    /**
     * The list formatting the layout shows for a paragraph with a tracked format change: that of
     * its properties resolved as ListLabelFormatter resolves them for revisions (flag 0x10).
     */
    ListFormat getLayoutListFormat() throws Exception {
        // Not cached: each call builds a new format from the resolved properties.
        return new ListFormat(paragraphFormat.resolveVariant(0x10), this, getDocument().getLists());
    }

    /** The paragraph property under key, or its default (as isListItem reads the list id). */
    Object getAttribute(int key) {
        return paragraphFormat.readItem(key);
    }

    /** Whether the paragraph is in a list: its list id (1120) is not 0. */
    public boolean isListItem() {
        // readItem gives the default when no list id is set, so the unboxing has a value.
        return ((Integer) paragraphFormat.readItem(1120)).intValue() != 0;
    }

    boolean hasListLabel() {
        return listLabel != null;
    }

    ListLabel getListLabel() {
        return listLabel;
    }

    /** Keeps a copy of the counter, so later paragraphs of the list leave this label as it is. */
    void applyListLabel(String[] parts, ListCounter counter) {
        // A copy, so the counting done for later paragraphs leaves this label's numbers unchanged.
        ListCounter snapshot = counter.copy();
        // The cached level is set on the copy explicitly so that it matches the counter at this
        // paragraph.
        snapshot.setCachedLevel(counter.getCachedLevel());
        listLabel = new ListLabel(parts, snapshot);
    }

    void clearListLabel() {
        listLabel = null;
    }

    // The indexed store is the run properties of the paragraph mark; fetchAt falls back to the
    // paragraph style and, at the root, the document defaults.

    public int getLengthAt(int index) {
        // Gives the key at position index of the mark's run properties.
        return breakFont.keyAt(index);
    }

    public Object readAt(int key) {
        return breakFont.getObject(key);
    }

    public int readCount() {
        return breakFont.size();
    }

    public Object fetchAt(int key) throws Exception {
        // The mark's own value wins; then the paragraph style's; null when the style index names
        // no style.
        Object value = breakFont.getObject(key);
        if (value != null)
            return value;
        ListNode2 style = getDocument().getStyles().findByIndex(paragraphFormat.getStyleIndex(), false);
        return style != null ? style.getPropertyOrDefault(key, true) : null;
    }

    public void storeAt(int key, Object value) {
        breakFont.setValue(key, value);
    }

    public void removeAt(int key) {
        breakFont.removeKey(key);
    }

    public void reset() {
        // Clears only the mark's run properties; the paragraph properties stay.
        breakFont.clear();
    }
}
