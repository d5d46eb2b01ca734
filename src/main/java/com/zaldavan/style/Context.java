package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.DateTimeValue;
import imaging.FileUtils2;
import imaging.FlatXmlPackage;
import imaging.FloatPairBits;
import imaging.Graphics2DRenderer;
import imaging.OleStorage;
import imaging.PackageBase;
import imaging.Part;
import imaging.Relationship;
import imaging.StreamUtils;
import imaging.Surface;
import imaging.UriUtils;
import imaging.ZipPackage;
import java.awt.Graphics2D;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The document: node type 1, whose children are the sections. It opens from a file or stream
 * through the reader for the detected or given load format, and saves through the saver for the
 * save format of its options, or of the output name's extension.
 */
public class Context extends Document2<ElementWrapper> {
    private final Sections sections = new Sections();
    private FontScheme theme;
    private Builder builtInProperties;
    private AttributeBuilder customProperties = new AttributeBuilder();
    private NamedItemCollection digitalSignatures = new NamedItemCollection();
    private ResourceList customXmlParts = new ResourceList();
    private DocumentPart2 glossaryDocument;
    private CellContext cellContext;
    private MailMerge mailMerge;
    private ArrayList macroNames;
    private KeyMapCustomizations customizations;
    private int docEvents;
    private byte[] signature;
    private final ArrayList vbaProjects = new ArrayList();
    private byte[] vbaSignature;
    private int documentVersion = LoadFormat.UNKNOWN;
    private String originalFileName;
    private String baseUri = "";
    private boolean trackRevisions;
    private final RenderContext2 layoutState = new RenderContext2();
    private ArchiveEntry drawingTree;
    private EntryBlock routingSlip;
    private byte[] docProperties;
    private ByteBuffer2 compObjStream;
    private OleStorage macrosStorage;
    private int macrosVersion;
    private byte[] macrosName;
    private final DocFlags docFlags = new DocFlags();
    private HashMap listLabels = new HashMap();
    private final ArrayList<PackageEntry> entries = new ArrayList<PackageEntry>();
    private final HashMap shapeMap = new HashMap();
    private final ArrayList<Block> shapes = new ArrayList<Block>();
    private final DisplayOptions displaySettings = new DisplayOptions();
    private StoryTracker layoutModel;
    private PageFieldFactory fieldFactory;
    private boolean charsetApplied;
    private final DocumentOptions options = new DocumentOptions();
    private final HashMap<Integer, LayoutHandler> layoutHandlers = new HashMap<Integer, LayoutHandler>();
    private final FeatureSet features = new FeatureSet();
    private final DocumentState state = new DocumentState();
    private final PageNumberInfo pageInfo = new PageNumberInfo();

    /**
     * Creates a blank document.
     */
    public Context() {
        this(true);
    }

    /**
     * @param blank whether the document gets one empty section; readers load into a document
     * without it.
     */
    Context(boolean blank) {
        if (blank) {
            ensureMinimum();
        }
    }

    public Context(String fileName) throws Exception {
        this(fileName, new ResourceLoadOptions());
    }

    public Context(String fileName, ResourceLoadOptions options) throws Exception {
        this(false);
        this.originalFileName = fileName;
        this.baseUri = new File(fileName).getAbsoluteFile().getParent();
        ByteSink stream = FileUtils2.openMode(fileName);
        try {
            load(stream, options);
        } finally {
            stream.close();
        }
    }

    public Context(ByteSink stream) throws Exception {
        this(stream, new ResourceLoadOptions());
    }

    public Context(ByteSink stream, ResourceLoadOptions options) throws Exception {
        this(false);
        load(stream, options);
    }

    public Context(InputStream stream) throws Exception {
        this(StreamUtils.readAll(stream), new ResourceLoadOptions());
    }

    /**
     * With load format AUTO the format comes from the detector; the stream is then read by the
     * reader for that format.
     */
    private void load(ByteSink stream, ResourceLoadOptions options) throws Exception {
        if (options == null) {
            options = new ResourceLoadOptions();
        }
        this.setResourceLoader(options.getFileOptions());
        FormatDetector detector = new FormatDetector();
        FormatOptions detected = detector.detect(stream);
        int format = options.getResourceType() == LoadFormat.AUTO ? detected.getMaxLevel() : options.getResourceType();
        if (detected.isEnabled()) {
            throw new IllegalStateException("The document is encrypted and cannot be opened.");
        }
        try {
            switch (format) {
                case LoadFormat.DOC:
                case LoadFormat.DOT:
                case LoadFormat.DOC_PRE_WORD_97:
                    new DocumentConverter(detector.getStorage(), null, this, options).convert();
                    break;
                case LoadFormat.DOCX:
                case LoadFormat.DOCM:
                case LoadFormat.DOTX:
                case LoadFormat.DOTM:
                case LoadFormat.FLAT_OPC:
                case LoadFormat.FLAT_OPC_MACRO_ENABLED:
                case LoadFormat.FLAT_OPC_TEMPLATE:
                case LoadFormat.FLAT_OPC_TEMPLATE_MACRO_ENABLED:
                    PackageBase pkg = format >= LoadFormat.FLAT_OPC ? new FlatXmlPackage(stream) : new ZipPackage(stream);
                    Relationship officeDocument = pkg.getRootRelationships().getByType(XmlNamespaces.lookupUri(0, false) + "/officeDocument");
                    if (officeDocument == null) {
                        officeDocument = pkg.getRootRelationships().getByType(XmlNamespaces.lookupUri(0, true) + "/officeDocument");
                    }
                    Part main = pkg.requireRelatedPart(null, officeDocument != null ? officeDocument.getId() : null);
                    CellContext cellContext = new CellContext();
                    new MainStoryBuilder(pkg, main, this, options, cellContext).buildDocument();
                    new NumberFormat2(pkg, this, cellContext).read();
                    break;
                case LoadFormat.RTF:
                    new RtfDocumentReader(stream, this, options).readDocument();
                    break;
                case LoadFormat.WORD_ML:
                    new WordDocumentParser(stream, this, options).parseDocument();
                    break;
                case LoadFormat.HTML:
                    ensureMinimum();
                    new HtmlImporter(LoadFormat.HTML, new ResourceLoader(options.getFileOptions())).importHtml(stream, detected.getCulture(), new Section(this));
                    break;
                case LoadFormat.MHTML:
                    ensureMinimum();
                    new MhtmlPartParser(options).load(stream, this);
                    break;
                case LoadFormat.ODT:
                case LoadFormat.OTT:
                    new OdfImportContext(stream, this, options.getResourceOptions()).runPostProcessors();
                    break;
                case LoadFormat.TEXT:
                    readText(stream, detected);
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported file format: " + LoadFormat.toName(format) + ".");
            }
        } catch (Exception ex) {
            throw ImageFormatMapper.wrapException(ex);
        }
        this.documentVersion = format;
    }

    /**
     * Each line of the text becomes a paragraph of the last section's body.
     */
    private void readText(ByteSink stream, FormatOptions detected) throws Exception {
        ensureMinimum();
        byte[] bytes = new byte[(int) (stream.length() - stream.position())];
        stream.read(bytes, 0, bytes.length);
        String text = new String(bytes, detected.getCharset() != null ? detected.getCharset() : java.nio.charset.StandardCharsets.UTF_8);
        if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
            text = text.substring(1);
        }
        RangeHolder body = getLastSection().getBody();
        body.removeChildren();
        for (String line : text.split("\r\n|\r|\n", -1)) {
            Document3 paragraph = new Document3(this);
            if (line.length() > 0) {
                paragraph.appendChild(new TextElement2(this, line));
            }
            body.appendChild(paragraph);
        }
    }

    /**
     * Saves in the format that the file name's extension names.
     */
    public Geometry save(String fileName) throws Exception {
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        int saveFormat = dot < 0 ? 0 : ImageFormatMapper.fromFileExtension(name.substring(dot).toLowerCase());
        if (saveFormat == 0) {
            throw new IllegalArgumentException("Cannot tell the save format from the file name '" + fileName + "'.");
        }
        return save(fileName, saveFormat);
    }

    public Geometry save(String fileName, int saveFormat) throws Exception {
        return save(fileName, ExportSource.forSaveFormat(saveFormat));
    }

    public Geometry save(String fileName, ExportSource options) throws Exception {
        ByteSink stream = FileUtils2.open(fileName);
        try {
            return save(stream, fileName, options);
        } finally {
            stream.close();
        }
    }

    public Geometry save(ByteSink stream, int saveFormat) throws Exception {
        return save(stream, ExportSource.forSaveFormat(saveFormat));
    }

    public Geometry save(ByteSink stream, ExportSource options) throws Exception {
        return save(stream, "", options);
    }

    /**
     * Numbers the lists (the savers read the paragraphs' list labels) and hands the save context
     * to the saver that the options' save format names.
     */
    private Geometry save(ByteSink stream, String fileName, ExportSource options) throws Exception {
        prepare();
        ImageOptions context = new ImageOptions(this, stream, fileName, options);
        return FormatFactory.createFormat(options.getSaveFormat()).save(context);
    }

    /**
     * Gives an empty document its one section, the section its body, and the body its paragraph.
     */
    void ensureMinimum() {
        if (getLastChild() == null) {
            appendChild(new ElementWrapper(this));
        }
        ElementWrapper section = getLastSection();
        if (section.getBody() == null) {
            section.setBody(new RangeHolder(this));
        }
        if (!section.getBody().hasChildren()) {
            section.getBody().appendChild(new Document3(this));
        }
    }

    /**
     * Puts a section copied from an inserted document before the section that it was inserted
     * into; the copy's body already starts with the target's nodes before the insertion point.
     */
    void mergeSection(ElementWrapper section, ElementWrapper before) {
        insertBefore(section, before);
    }

    /**
     * Package parts kept with the document and written back on save.
     */
    ArrayList<PackageEntry> getEntries() {
        return entries;
    }

    /**
     * The options that drawing shapes are laid out with (DmlShapeRenderer).
     */
    DocumentOptions getOptions() {
        return this.options;
    }

    /**
     * The handler that lays out the drawing shapes of a layout key (the kind of their DrawingML
     * node), or null where none is set: the shape is then rendered as it was read.
     */
    LayoutHandler getLayoutHandler(int layoutKey) {
        return this.layoutHandlers.get(layoutKey);
    }

    void setLayoutHandler(int layoutKey, LayoutHandler handler) {
        this.layoutHandlers.put(layoutKey, handler);
    }

    /**
     * What text inserted by field updates may carry (TextInserter).
     */
    public FeatureSet getFeatures() {
        return this.features;
    }

    /**
     * The shapes rendered so far, by element; shared by the document's shape renderers.
     */
    HashMap getShapeMap() {
        return shapeMap;
    }

    private ShapeAttributeMaps brush;

    /**
     * The document's attribute maps, made on first use; the theme that a reader builds takes its
     * colour map from here, so every part of the document shares it.
     */
    ShapeAttributeMaps getBrush() {
        if (brush == null) {
            brush = new ShapeAttributeMaps();
        }
        return brush;
    }

    /** The list conventions of the locale that field arguments are read in. */
    LocaleSettings getLocaleSettings() {
        return new LocaleSettings();
    }

    static final class LocaleSettings {
        /** Items are separated by ';' where ',' is the decimal separator, else by ','. */
        String getListSeparator() {
            return imaging.NumberFormat2.decimalSeparator() == ',' ? ";" : ",";
        }
    }

    /**
     * Whether shapes are written as the older writers did: under their generated ids, without
     * their own names.
     */
    boolean compatMode;

    /**
     * The document's shapes and groups by shape id (the targets of linked text boxes), looked up
     * in the document as it stands.
     */
    final HashMap<Integer, Container> shapeById = new HashMap<Integer, Container>() {
        @Override
        public Container get(Object id) {
            for (int type = 17; type <= 18; type++) {
                for (Object node : createRange(type, true)) {
                    if (((Container) node).getShapeId() == ((Integer) id).intValue()) {
                        return (Container) node;
                    }
                }
            }
            return null;
        }
    };

    /**
     * Decides which shapes get a text box although they hold no text.
     */
    interface TextboxPolicy {
        boolean allowsTextbox(int shapeId);
    }

    /**
     * A shape that another shape's text box chain links to gets a text box of its own, empty
     * though it is, so the chain's text can flow into it.
     */
    final TextboxPolicy styleResolver = shapeId -> {
        for (int type = 17; type <= 18; type++) {
            for (Object node : createRange(type, true)) {
                if (shapeId != 0 && ((Container) node).getLinkedId() == shapeId) {
                    return true;
                }
            }
        }
        return false;
    };

    /**
     * The VML z-index of a floating shape: its relative height, negative when it lies behind the
     * text.
     */
    String getZOrder(Container element) {
        int z = Math.abs(element.getZOrder());
        return Integer.toString(element.isBehindText() ? -z : z);
    }

    /**
     * The picture shapes that the RTF reader read in picture groups, in reading order.
     */
    ArrayList<Block> getShapes() {
        return shapes;
    }

    public Sections getSections() {
        return this.sections;
    }

    public ElementWrapper getFirstSection() {
        return (ElementWrapper) getFirstChild();
    }

    public ElementWrapper getLastSection() {
        return (ElementWrapper) getLastChild();
    }

    public Builder getBuiltInProperties() {
        if (this.builtInProperties == null) {
            this.builtInProperties = new Builder();
        }
        return this.builtInProperties;
    }

    public AttributeBuilder getCustomProperties() {
        return this.customProperties;
    }

    public NamedItemCollection getDigitalSignatures() {
        return this.digitalSignatures;
    }

    public ResourceList getCustomXmlParts() {
        return this.customXmlParts;
    }

    public DocumentPart2 getGlossaryDocument() {
        return this.glossaryDocument;
    }

    /**
     * The glossary document belongs to this document and refers back to it.
     */
    public void setGlossaryDocument(DocumentPart2 value) {
        this.glossaryDocument = value;
        if (value != null) {
            value.setSettingsRef(this);
        }
    }

    CellContext getCellContext() {
        return this.cellContext;
    }

    void setCellContext(CellContext value) {
        this.cellContext = value;
    }

    /** Numbers the lists, which REF's number switches read, then updates the fields (the range field update). */
    public void refreshFields() throws Exception {
        prepare();
        new DocumentProcessor(this).load();
    }

    public MailMerge getMailMerge() {
        if (this.mailMerge == null) {
            this.mailMerge = new MailMerge(this);
        }
        return this.mailMerge;
    }

    /**
     * The toolbar and key customizations, created empty on first use.
     */
    KeyMapCustomizations getCustomizations() {
        if (this.customizations == null) {
            this.customizations = new KeyMapCustomizations();
        }
        return this.customizations;
    }

    boolean hasCustomizations() {
        return this.customizations != null && (this.customizations.hasSectionData() || this.customizations.hasNamedData());
    }

    ArrayList getMacroNames() {
        return this.macroNames;
    }

    void setMacroNames(ArrayList value) {
        this.macroNames = value;
    }

    int getDocEvents() {
        return this.docEvents;
    }

    void setDocEvents(int value) {
        this.docEvents = value;
    }

    byte[] getSignature() {
        return this.signature;
    }

    void setSignature(byte[] value) {
        this.signature = value;
    }

    /**
     * The options that fields of this document are updated and formatted with.
     */
    public FieldFormat getFieldFormat() {
        return getFieldOptions();
    }

    /**
     * The macro projects read with the document; a document that holds one has macros.
     */
    void addProject(Object project) {
        this.vbaProjects.add(project);
    }

    boolean hasMacros() {
        return !this.vbaProjects.isEmpty();
    }

    /**
     * The macro project signature, with the 8-byte header (length, header size) in front.
     */
    void addSignature(byte[] value) {
        this.vbaSignature = value;
    }

    byte[] getVbaSignature() {
        return this.vbaSignature;
    }

    /**
     * The load format that the document was read from; UNKNOWN for a document made in code.
     */
    public int getDocumentVersion() {
        return this.documentVersion;
    }

    /**
     * The file name that the document was opened from, or null.
     */
    public String getOriginalFileName() {
        return this.originalFileName;
    }

    public String getBaseUri() {
        return this.baseUri;
    }

    public void setBaseUri(String value) {
        this.baseUri = value;
    }

    /**
     * A relative file name or URI resolved against the base URI; a qualified one as it is.
     */
    String resolve(String name) {
        return UriUtils.resolveRelative(this.baseUri, name);
    }

    /**
     * The date and time that DATE and TIME fields show.
     */
    DateTimeValue getNow() {
        return DateTimeValue.now();
    }

    /**
     * Forgets the list labels; ListWriter calls it before it numbers the lists again.
     */
    void initialize() {
        this.listLabels = new HashMap();
    }

    /**
     * Numbers the lists, so that the list labels can be read while the paragraphs are collected.
     */
    void prepare() throws Exception {
        ListNumberingVisitor.applyTo(this);
    }

    /**
     * The compatibility settings of the document settings.
     */
    CompatSettings getCompatibilityOptions() {
        return getSettings().compatSettings;
    }

    /**
     * The list label that ListWriter laid out for a numbered paragraph.
     */
    void storeLayout(CellField paragraph, LayoutResult label) {
        this.listLabels.put(paragraph, label);
    }

    /**
     * The list label of a paragraph, or null where the lists are not numbered yet or it has none.
     */
    LayoutResult layoutOf(CellField paragraph) {
        return (LayoutResult) this.listLabels.get(paragraph);
    }

    /**
     * The bookmarks of the whole document.
     */
    public BookmarkCollection getBookmarks() {
        return new BookmarkCollection(this);
    }

    /**
     * The form fields of the whole document.
     */
    public FormFieldCollection getFormFields() {
        return new FormFieldCollection(this);
    }

    /**
     * The layout settings; they also hold the layout calculator attached to this document.
     */
    RenderContext2 getLayoutState() {
        return this.layoutState;
    }

    /** The document's root node, which stands for the whole document (its layout settings). */
    @Override
    EmptyNode getRootNode() {
        return (EmptyNode) super.getRootNode();
    }

    /** The root node (getRootNode); walks over the children use their own traverser (iterator). */
    @Override
    public EmptyNode getRoot() {
        return getRootNode();
    }

    /**
     * How comments and revisions are shown when the document is laid out.
     */
    DisplayOptions getDisplaySettings() {
        return this.displaySettings;
    }

    /**
     * The warning callback where it is an ErrorListener, else null.
     */
    ErrorListener getErrorListener() {
        return getPrintOptions() instanceof ErrorListener ? (ErrorListener) getPrintOptions() : null;
    }

    /**
     * The binary document's drawing records, routing slip, DOP bytes, CompObj stream and macro
     * storage, kept as they were read.
     */
    void setDrawingTree(ArchiveEntry value) {
        this.drawingTree = value;
    }

    void setEntryBlock(EntryBlock value) {
        this.routingSlip = value;
    }

    void setDocProperties(byte[] value) {
        this.docProperties = value;
    }

    void setCompObjStream(ByteBuffer2 value) {
        this.compObjStream = value;
    }

    void setMacrosStorage(OleStorage value) {
        this.macrosStorage = value;
    }

    /**
     * The version and the name bytes of the WordML macro storage (editdata.mso), kept as read.
     */
    void setVersion(int value) {
        this.macrosVersion = value;
    }

    void setNameBytes(byte[] value) {
        this.macrosName = value;
    }

    /**
     * The macro project to write back: the first one read from a package, else the WordML macro
     * storage; null when the document has none.
     */
    Object getVbaProject() {
        return this.vbaProjects.isEmpty() ? this.macrosStorage : this.vbaProjects.get(0);
    }

    /**
     * The relationship types of the macro project, its signature and its data parts.
     */
    String getVbaProjectName() {
        return "http://schemas.microsoft.com/office/2006/relationships/vbaProject";
    }

    String getVbaSignatureName() {
        return "http://schemas.microsoft.com/office/2006/relationships/vbaProjectSignature";
    }

    String getVbaDataName() {
        return "http://schemas.microsoft.com/office/2006/relationships/wordVbaData";
    }

    /**
     * The numbering state that reading gives new nodes, shapes and revisions their ids from.
     */
    DocumentState getState() {
        return this.state;
    }

    /**
     * The page that page fields are updated on (PAGE).
     */
    PageNumberInfo getPageInfo() {
        return this.pageInfo;
    }

    /**
     * The binary document's hide and lock flags of the document properties record.
     */
    DocFlags docFlags() {
        return this.docFlags;
    }

    /**
     * Set when an RTF header gives the East Asian default font (\stshfdbch).
     */
    void setCharsetApplied(boolean value) {
        this.charsetApplied = value;
    }

    /**
     * The layout of the document in pages, or null until it is built (getPageLayout(true) builds
     * it). clearPageLayout drops it, so that the next request lays the document out afresh.
     */
    PageListLayout getPageLayout(boolean create) {
        if (this.layoutModel == null) {
            if (!create) {
                return null;
            }
            buildPageLayout();
        }
        return this.layoutModel.getStoryRegistry().getPageLayout();
    }

    PageListLayout getPageLayout() {
        return getPageLayout(true);
    }

    /** The document layout (the layout model's part source) that the page layout belongs to. */
    PartSource getDocumentLayout() {
        return getPageLayout().getDocument();
    }

    boolean hasPageLayout() {
        return this.layoutModel != null;
    }

    boolean hasLayout() {
        return hasPageLayout();
    }

    /**
     * Starts a layout model on this document: its page layout holds the pages laid out from it.
     */
    void buildPageLayout() {
        StoryTracker model = new StoryTracker();
        model.getStoryRegistry().setContentModel(this);
        this.layoutModel = model;
    }

    void clearPageLayout() {
        this.layoutModel = null;
    }

    /** A change to the document or its layout settings makes the pages laid out stale. */
    void invalidateLayout() {
        clearPageLayout();
    }

    /** The pages are not laid out: never built, or dropped since the content changed. */
    boolean isDirty() {
        return !hasPageLayout();
    }

    /** Lays the document out afresh, so that fields that read pages see the updated content. */
    void flush() {
        clearPageLayout();
        buildPageLayout();
    }

    /** The pages of the document in order, laid out on first use. */
    PageList getPages() {
        return getPageLayout(true).getPageSet();
    }

    int getPageCount() {
        return getPages().getPageCount();
    }

    /**
     * A laid-out document updates every field with the layout's resolver, so that page numbers
     * nested in any field come from its pages.
     */
    boolean isBatch() {
        return hasPageLayout();
    }

    /** Makes the resolvers that read field page numbers from the page layout. */
    PageFieldFactory getFactory() {
        if (this.fieldFactory == null) {
            this.fieldFactory = new PageFieldFactory(this);
        }
        return this.fieldFactory;
    }

    /**
     * The size and rotation of the page at pageIndex (0-based), read from its laid-out page.
     */
    ShapeBounds getPageBounds(int pageIndex) throws Exception {
        return new ShapeBounds(new RenderElement(this, getPages().getPage(pageIndex)));
    }

    /**
     * Draws the page at pageIndex (0-based) fitted into the box x, y, width, height of the graphics;
     * returns the scale used.
     */
    float renderPage(int pageIndex, Graphics2D graphics, float x, float y, float width, float height) throws Exception {
        Surface page = new RenderVisitor().beginPage(new RenderElement(this, getPages().getPage(pageIndex)), getLayoutState());
        return new Graphics2DRenderer().renderFitted(page, page.getBounds(), graphics, x, y, width, height);
    }

    /**
     * Prints one booklet sheet side: the two pages of the range in the two halves of the sheet
     * (side by side when the sheet is upright in landscape, one above the other when turned).
     * A page index past the last page is a blank.
     */
    void printBookletPage(PageRange range, long sheetSize, int rotation, Graphics2D graphics, float x, float y, float width, float height) throws Exception {
        boolean sideBySide = (FloatPairBits.lowFloat(sheetSize) <= FloatPairBits.highFloat(sheetSize)) == (rotation % 180 == 0);
        float halfWidth = sideBySide ? width / 2 : width;
        float halfHeight = sideBySide ? height : height / 2;
        int[] pages = {range.getPageStart(), range.getPageEnd()};
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] < getPageCount()) {
                renderPage(pages[i], graphics, sideBySide ? x + i * halfWidth : x, sideBySide ? y : y + i * halfHeight, halfWidth, halfHeight);
            }
        }
    }

    /**
     * The page size and rotation that booklet printing gives every sheet: the first page's.
     */
    ShapeBounds getDefaultPageBounds() throws Exception {
        return getPageBounds(0);
    }

    /**
     * Whether a node of the document carries an insertion, deletion or move mark in its run
     * properties.
     */
    boolean hasRevisions() {
        for (Object node : createRange(0, true)) {
            if (node instanceof Element2) {
                BorderProperties props = ((Element2) node).getAttributes();
                if (props != null && (props.hasInsertRevision() || props.hasDeleteRevision() || props.hasMoveFromRevision() || props.hasMoveToRevision())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    FontScheme getLayout() {
        return this.theme;
    }

    void setLayout(FontScheme value) {
        this.theme = value;
    }

    /**
     * Revision tracking: while on, inserted and removed nodes are tracked as revisions.
     */
    @Override
    void onInitialize() {
        this.trackRevisions = true;
    }

    @Override
    void onFinalize() {
        this.trackRevisions = false;
    }

    @Override
    boolean isInitialized() {
        return this.trackRevisions;
    }

    @Override
    public int getNodeType() {
        return 1;
    }

    @Override
    public boolean accept(ElementVisitor visitor) throws Exception {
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

    @Override
    boolean acceptChild(BookmarkElement child) {
        return child.getNodeType() == 2;
    }

    /**
     * The sections of the document, read live from its children.
     */
    public class Sections implements Iterable<ElementWrapper> {
        public int getCount() {
            return countChildren();
        }

        public int size() {
            return countChildren();
        }

        public ElementWrapper get(int index) {
            return (ElementWrapper) getNodeAt(2, index, false);
        }

        public int indexOf(BookmarkElement section) {
            return Context.this.indexOf(section);
        }

        public void add(ElementWrapper section) {
            appendChild(section);
        }

        @Override
        public Iterator<ElementWrapper> iterator() {
            return Context.this.iterator();
        }
    }

    /**
     * The layout level (1 while a shape's layout handler runs) and whether the document is being
     * updated, which is the document's updated flag.
     */
    final class DocumentOptions {
        private final LayoutLevel layoutSettings = new LayoutLevel();

        LayoutLevel getLayoutSettings() {
            return this.layoutSettings;
        }

        /** The compatibility options the document is laid out with (getCompatibilityOptions). */
        CompatSettings getCompatibility() {
            return getCompatibilityOptions();
        }

        boolean isUpdating() {
            return updated;
        }

        void setUpdating(boolean value) {
            updated = value;
        }
    }

    /**
     * The document's id counters; reset sets them back to where a new document starts them (node ids
     * at 100000, shape ids at 32767, the revision sequence at 0), so an import numbers from the start.
     */
    final class DocumentState {
        void reset() {
            setIdCounter(100000);
            setShapeIdCounter(32767);
            resetSequence();
        }
    }

    /**
     * The number of the page that page fields are updated on; set by the code that updates them page
     * by page.
     */
    static final class PageNumberInfo {
        // Page numbering starts at 1: a document not laid out page by page is on its first page.
        private int pageNumber = 1;

        int getPageNumber() {
            return this.pageNumber;
        }

        void setPageNumber(int value) {
            this.pageNumber = value;
        }
    }

    static final class LayoutLevel {
        private int level;

        int getLevel() {
            return this.level;
        }

        void setLevel(int value) {
            this.level = value;
        }
    }

    /**
     * Two flags of the binary document properties record, kept from reading to writing.
     */
    static class DocFlags {
        private boolean hide;
        private boolean lock;

        void setHideFlag(boolean value) {
            this.hide = value;
        }

        boolean hasFlagD() {
            return this.hide;
        }

        void setLockFlag(boolean value) {
            this.lock = value;
        }

        boolean getLockFlag() {
            return this.lock;
        }
    }
}
