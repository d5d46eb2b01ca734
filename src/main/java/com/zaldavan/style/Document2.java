package com.zaldavan.style;

import imaging.Colors;
import java.awt.Color;

/**
 * Document root that owns the per-document tables (settings, styles, lists, fonts, themes), the id
 * counters, the change listeners and the optional background shape.
 */
public abstract class Document2<T extends BookmarkElement> extends BookmarkSource<T> {
    private BookmarkElement nodeTree;
    private ListenerList changeLog;
    private int changeCount;
    private int scopeDepth;
    private int idCounter;
    private int shapeIdCounter;
    private int sequenceCounter;
    private IdGenerator styleCache;
    private PlaceholderManager layoutCache;
    private boolean modified;
    private FontLookup settings;
    private NodeCollection styles;
    private DocumentListTable lists;
    /** The records that apply stored values to their targets before a walk (ElementProcessor); empty until the program fills it. */
    private ListEntryTable records = new ListEntryTable(this);
    private AnchorTree annotations;
    private FormatState layout;
    private DocVarStore fonts;
    private FieldRunMap themes;
    private Block background;
    private Scorer documentView;
    private ChangeListener printOptions;
    private FieldValueBuilder fieldValues;
    private final FieldFormat fieldFormat = new FieldFormat();
    private final LayoutDisplay layoutDisplay = new LayoutDisplay();
    private ArchiveEntry frameset;
    boolean updated = false;

    /**
     * Each table gets this document as owner right after it is created. allocateId first returns
     * 100000 and allocateShapeId first returns 32767; both then count up by one.
     */
    protected Document2() {
        this.nodeTree = new EmptyNode(this);
        this.idCounter = 100000;
        this.shapeIdCounter = 32767;
        this.settings = new FontLookup();
        this.settings.setStyleSheet(this);
        this.styles = new NodeCollection(this);
        this.lists = new DocumentListTable(this);
        this.annotations = new AnchorTree();
        this.layout = new FormatState();
        this.fonts = new DocVarStore();
        this.themes = new FieldRunMap();
        this.changeLog = new ListenerList();
    }

    /** The options that fields of this document are updated and formatted with. */
    public FieldFormat getFieldOptions() {
        return fieldFormat;
    }

    FieldValueBuilder getBuilder() {
        if (fieldValues == null) {
            fieldValues = new FieldValueBuilder();
        }
        return fieldValues;
    }

    @Override
    BookmarkElement cloneNode(boolean deep, CopyOptions options) throws Exception {
        Document2 copy = (Document2) super.cloneNode(deep, options);
        copy.nodeTree = new EmptyNode(copy);
        copy.changeLog = new ListenerList();
        copy.records = new ListEntryTable(copy);
        copy.styleCache = null;
        copy.layoutCache = null;
        copy.settings = this.settings.copy();
        copy.settings.setStyleSheet(copy);
        copy.styles = this.styles.copyFor(copy);
        copy.lists = this.lists.copyFor(copy, options);
        copy.layout = this.layout.copy();
        copy.fonts = this.fonts.copy();
        copy.themes = this.themes.copyWith(copy, options);
        if (this.background != null) {
            // Copied through the copy's own copyNode so the new background belongs to the copy.
            copy.background = (Block) copy.copyNode(this.background, true, options);
        }
        // Frame contents are carried over only on a deep clone.
        if (deep) {
            copyItems(copy);
        }
        return copy;
    }

    /**
     * Walks the copy's frames and reads the source frame at the same index, so both ranges must
     * list the same frames in the same order. Does nothing when the source has no frames.
     */
    private void copyItems(Document2 copy) {
        NodeList4 frames = createRange(28, true);
        if (frames.getCount() != 0) {
            NodeList4 copyFrames = copy.createRange(28, true);
            for (int i = 0; i < copyFrames.getCount(); i++) {
                ((Frame) copyFrames.get(i)).copyFrom(((Frame) frames.get(i)).getRepeatState());
            }
        }
    }

    public BookmarkElement copyNode(BookmarkElement node, boolean deep) throws Exception {
        return copyNodeWithOptions(node, deep, 0, null);
    }

    BookmarkElement copyNode(BookmarkElement node, boolean deep, CopyOptions options) throws Exception {
        return copyNodeWithOptions(node, deep, 0, options);
    }

    public BookmarkElement copyNode(BookmarkElement node, boolean deep, int index) throws Exception {
        return copyNodeWithOptions(node, deep, index, null);
    }

    /**
     * The merger copies from the node's own document into this one. The overloads without an index
     * pass 0.
     */
    private BookmarkElement copyNodeWithOptions(BookmarkElement node, boolean deep, int index, CopyOptions options) throws Exception {
        return new DocumentMerger(node.getDocument(), this, index).copyNode(node, deep, options);
    }

    /**
     * The change count rises on every call, but an event is built only when listeners exist.
     * Otherwise this returns null.
     */
    ElementEvent newChangeNode(BookmarkElement first, BookmarkElement second, BookmarkElement third, int kind) {
        this.changeCount++;
        return !this.changeLog.isEmpty() && this.scopeDepth == 0 ? new ElementEvent(first, second, third, kind) : null;
    }

    void incrementChangeCount() {
        this.changeCount++;
    }

    /** Opens a scope in which node changes raise no events (ScopeGuard); scopes nest. */
    void beginScope() {
        this.scopeDepth++;
    }

    void endScope() {
        this.scopeDepth--;
    }

    /**
     * Action 0 dispatches to dispatchStart and 1 to dispatchText. Any other action throws, and
     * that exception, like any checked one, reaches the caller wrapped in a RuntimeException.
     */
    void onNodeAdded(ElementEvent v) {
        try {
            if (this.changeLog.isEmpty()) {
                return;
            }
            switch (v.getAction()) {
                case 0:
                    this.changeLog.dispatchStart(v);
                    break;
                case 1:
                    this.changeLog.dispatchText(v);
                    break;
                default:
                    throw new IllegalStateException("Unknown node changed action.");
            }
            return;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same action mapping as onNodeAdded: 0 goes to dispatchEnd, 1 to dispatchStop.
     */
    void onNodeRemoved(ElementEvent v) {
        try {
            if (this.changeLog.isEmpty()) {
                return;
            }
            switch (v.getAction()) {
                case 0:
                    this.changeLog.dispatchEnd(v);
                    break;
                case 1:
                    this.changeLog.dispatchStop(v);
                    break;
                default:
                    throw new IllegalStateException("Unknown node changed action.");
            }
            return;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void addChange(ElementListener m) {
        this.changeLog.add(m);
    }

    /**
     * Calls remove on the listener list and returns its result, so the listener is removed, not
     * only looked up.
     */
    boolean containsChange(ElementListener m) {
        return this.changeLog.remove(m);
    }

    abstract void onInitialize();

    abstract void onFinalize();

    abstract boolean isInitialized();

    public ElementListener getChange() {
        return this.changeLog.getSingleListener();
    }

    /**
     * Passes m to setSingleListener on the listener list.
     */
    public void removeChange(ElementListener m) {
        this.changeLog.setSingleListener(m);
    }

    /**
     * The callback that linked resources (images) of the document are checked with before loading.
     */
    public Scorer getResourceLoader() {
        return this.documentView;
    }

    public void setResourceLoader(Scorer s) {
        this.documentView = s;
    }

    /**
     * Returns the change counter, which newChangeNode and incrementChangeCount advance.
     */
    int getVersion() {
        return this.changeCount;
    }

    BookmarkElement getRootNode() {
        return this.nodeTree;
    }

    public FontLookup getFontLookup() {
        return this.settings;
    }

    FormatState getSettings() {
        return this.layout;
    }

    /**
     * True while the document is kept at a Word compatibility level below 15, as its compatibilityMode setting
     * (read from w:compatSetting, or added as 15 by the ODF settings reader) says; without the setting the document is not in compatibility mode.
     */
    public boolean isCompatibilityMode() {
        NamedProperty mode = getSettings().compatSettings.getSettingsList().findByName("compatibilityMode");
        return mode != null && CellContext.classifyName(mode.getContentType()) < 15;
    }

    public NodeCollection getStyles() {
        return this.styles;
    }

    ListEntryTable getRecords() {
        return this.records;
    }

    void setRecords(ListEntryTable records) {
        this.records = records;
    }

    public DocumentListTable getLists() {
        return this.lists;
    }

    AnchorTree getAnnotations() {
        return this.annotations;
    }

    public ChangeListener getPrintOptions() {
        return this.printOptions;
    }

    public void setPrintOptions(ChangeListener t) {
        this.printOptions = t;
    }

    /** The root of the web frameset, or null when the document has none. */
    public ArchiveEntry getFrameset() {
        return this.frameset;
    }

    void setRootFrame(ArchiveEntry frameset) {
        this.frameset = frameset;
    }

    /**
     * Returns the current value, then advances it. With the counter at 100000 this returns 100000
     * and leaves 100001.
     */
    int allocateId() {
        int i = this.idCounter;
        this.idCounter = i + 1;
        return i;
    }

    void setIdCounter(int i) {
        this.idCounter = i;
    }

    int allocateShapeId() {
        int i = this.shapeIdCounter;
        this.shapeIdCounter = i + 1;
        return i;
    }

    void setShapeIdCounter(int i) {
        this.shapeIdCounter = i;
    }

    void resetSequence() {
        this.sequenceCounter = 0;
    }

    int nextSequence() {
        int i = this.sequenceCounter;
        this.sequenceCounter = i + 1;
        return i;
    }

    FormatState getPageSetup() {
        return this.layout;
    }

    FootnoteSettings getFootnoteSettings() {
        return new FootnoteSettings(this.layout.noteProperties, 0);
    }

    FootnoteSettings getEndnoteSettings() {
        return new FootnoteSettings(this.layout.noteProperties, 1);
    }

    DocVarStore getFonts() {
        return this.fonts;
    }

    FieldRunMap getNoteSeparators() {
        return this.themes;
    }

    public Block getBackground() {
        return this.background;
    }

    /**
     * Null clears the background. A shape is accepted only if it was created by this document, has
     * no parent and is of shape type 1. All checks run before assignment, so a rejected shape
     * leaves the current background and flag as they were.
     */
    public void setBackground(Block r) {
        if (r != null) {
            if (r.getDocument() != this) {
                throw new IllegalArgumentException("The shape was created from a different document.");
            }
            if (r.getParent() != null) {
                throw new IllegalArgumentException("The shape is a child of another node.");
            }
            if (r.getShapeType() != 1) {
                throw new IllegalArgumentException("Only a rectangle shape can be set as a document background.");
            }
        }
        this.background = r;
        // Keeps the page-setup flag in step with whether a background is present.
        this.layout.languageSettings.setDisplayBackgroundShape(this.background != null);
    }

    /**
     * Sets the field without the checks or the flag update done by setBackground.
     */
    void assignBackground(Block r) {
        this.background = r;
    }

    public Color getBackgroundColor() {
        return getBackground() != null ? getBackground().getColor() : Colors.TRANSPARENT;
    }

    /**
     * Always replaces any existing background with a new type-1 block. Fill is disabled after the
     * color is set.
     */
    public void setBackgroundColor(Color color) {
        setBackground(new Block(this, 1));
        getBackground().setColor(color);
        getBackground().getFill().setFilled(false);
    }

    /**
     * Built on first use and nulled by cloneNode, so the copy builds its own.
     */
    IdGenerator getStyleCache() {
        if (this.styleCache == null) {
            this.styleCache = new IdGenerator();
        }
        return this.styleCache;
    }

    PlaceholderManager getLayoutCache() {
        if (this.layoutCache == null) {
            this.layoutCache = new PlaceholderManager(this);
        }
        return this.layoutCache;
    }

    void setModified(boolean modified) {
        this.modified = modified;
    }

    abstract FontScheme getLayout();

    /** The laid-out pages of the main document (for a glossary document, of the one that holds it). */
    PageList getPages() {
        return getContext().getPages();
    }

    /** How the document is laid out for display; ListLabelFormatter numbers paragraphs by its revision display. */
    LayoutDisplay getLayoutOptions() {
        return layoutDisplay;
    }

    /** The bookmarks of the whole document (as Context.getBookmarks gives them). */
    BookmarkCollection getBookmarkStore() {
        return new BookmarkCollection(this);
    }

    /**
     * The main document that holds the custom XML parts this document's data bindings refer to:
     * the document itself, or the one a glossary document belongs to (null while it has none).
     */
    Context getRelationHolder() {
        return getContext();
    }

    /** The layout display options of a document: how its revisions are shown. */
    static final class LayoutDisplay {
        private final RevisionDisplay revisionOptions = new RevisionDisplay();

        RevisionDisplay getRevisionOptions() {
            return revisionOptions;
        }
    }

    /** How revisions are shown when the document is laid out. */
    static final class RevisionDisplay {
        /** True until set: layout shows the final text, so paragraphs are numbered as they stand. */
        private boolean finalView = true;
        /** False until set: deleted paragraphs shown with marks are not counted as suppressed. */
        private boolean enabled;

        boolean isFinal() {
            return finalView;
        }

        void setFinal(boolean value) {
            finalView = value;
        }

        /** Paragraphs keep their own list formatting when layout shows the final text, as ListLabelFormatter numbers them. */
        boolean isCompatible() {
            return isFinal();
        }

        boolean isEnabled() {
            return enabled;
        }

        void setEnabled(boolean value) {
            enabled = value;
        }
    }
}
