/*
 * Holds the state shared by one RTF import: the target document, load options, the group stack,
 * font and code page tables, and lookup tables filled while reading. Handlers reach these through
 * getters, report warnings through addWarning and resolve the current group's code page through
 * getCharset. RtfDocumentReader creates one per reader, and nothing here resets it.
 */
package com.zaldavan.style;

import imaging.CodePages;
import imaging.DateTimeValue;
import imaging.DictStore;
import imaging.ObjectIntHashMap;
import imaging.StringUtils2;

class RtfReaderContext implements KeyHasher {
    private Context document;
    private RtfColorList inlineStream;
    private AuthorList2 shapeWriter;
    private StringTable listWriter;
    private FieldState fieldState;
    private ContextStack groupStack;
    private RtfStateStack styleSheet;
    private CodePageInfo fontTable;
    private FontTable2 textConverter;
    /**
     * This is what getObjectTable returns, not the objectTable field below.
     */
    private DictStore pendingTokens = new DictStore();
    private LineFormat2 currentContainer;
    private String lastText = "";
    private String altText = "";
    private DataStyle elementBuilder = new DataStyle();
    private int nodeCounter;
    /**
     * Maps objects to indices for computeSlot; filled by mapStyleIndex.
     */
    private ObjectIntHashMap objectTable = new ObjectIntHashMap();
    private DictStore stringTable = new DictStore();
    private Glyph currentList;
    private boolean ignoreFlag;
    private ResourceLoadOptions options;
    private String documentTitle;
    private DateTimeValue codePage = DateTimeValue.MIN_VALUE;
    private int nodeLevel = 1;

    RtfReaderContext(Context document, ResourceLoadOptions options) {
        this.document = document;
        this.options = options;
        inlineStream = new RtfColorList(false);
        shapeWriter = new AuthorList2(false);
        listWriter = new StringTable();
        fieldState = new FieldState(this);
        groupStack = new ContextStack(this);
        styleSheet = new RtfStateStack();
        fontTable = new CodePageInfo();
        // textConverter is built after fontTable because it takes fontTable's code page.
        textConverter = new FontTable2(document.getFontLookup(), fontTable.getCodePage());
        documentTitle = "";
    }

    void addWarning(int i, String message) {
        // Warnings are dropped when the options carry no resource options callback.
        if (options.getResourceOptions() != null) {
            options.getResourceOptions().onChange(new WarningInfo(i, WarningSource.RTF, message));
        }
    }

    void warnUnsupportedElement(String element) {
        addWarning(0xff0000, StringUtils2.format("Import of element {0} is not supported in Rtf by Quillbox.Docs.", new Object[]{element}));
    }

    void addNote(String note) {
        addWarning(0x1000000, note);
    }

    void applyBorder(PropertyCollection content, int propertyId) {
        currentContainer = new LineFormat2();
        content.setValue(propertyId, currentContainer);
    }

    int nextNodeId() {
        // Pre-increment, so the first id is 1.
        return ++nodeCounter;
    }

    String mapControlWord(int i) {
        return this.textConverter.getFontName(i);
    }

    /**
     * Stores the value twice: in the accumulated element builder and in the current group's
     * section properties.
     */
    void setProperty(int i, Object o) throws Exception {
        elementBuilder.setValue(i, o);
        getGroupStack().current().getSectionProps().setValue(i, o);
    }

    void addElement(DataStyle style) throws Exception {
        elementBuilder.mergeFrom((PropertyCollection) style);
    }

    Context getDocument() {
        return document;
    }

    RtfColorList getInlineStream() {
        return inlineStream;
    }

    AuthorList2 getShapeWriter() {
        return shapeWriter;
    }

    StringTable getListWriter() {
        return listWriter;
    }

    FontTable2 getTextConverter() {
        return textConverter;
    }

    DictStore getObjectTable() {
        return pendingTokens;
    }

    FieldState getFieldState() {
        return fieldState;
    }

    boolean isIgnoreFlag() {
        return ignoreFlag;
    }

    void setIgnoreFlag(boolean ignoreFlag) {
        this.ignoreFlag = ignoreFlag;
    }

    String getDocumentTitle() {
        return documentTitle;
    }

    void setDocumentTitle(String documentTitle) {
        this.documentTitle = documentTitle;
    }

    DateTimeValue getCodePage() {
        return codePage;
    }

    void setCodePage(DateTimeValue codePage) {
        this.codePage = codePage;
    }

    ContextStack getGroupStack() {
        return groupStack;
    }

    Glyph getCurrentList() {
        return currentList;
    }

    void setCurrentList(Glyph currentList) {
        this.currentList = currentList;
    }

    LineFormat2 getCurrentContainer() {
        return currentContainer;
    }

    void setCurrentContainer(LineFormat2 currentContainer) {
        this.currentContainer = currentContainer;
    }

    CodePageInfo getFontTable() {
        return fontTable;
    }

    String getInitials() {
        return lastText;
    }

    void setLastText(String lastText) {
        this.lastText = lastText;
    }

    String getAuthor() {
        return altText;
    }

    void setCreationAuthor(String altText) {
        this.altText = altText;
    }

    RtfStateStack getStyleSheet() {
        return styleSheet;
    }

    boolean isSectionControl() {
        // True for keyword codes 29, 30 and 31 of the current group entry.
        int code = getGroupStack().current().getControlWord().getCode();
        return code == 29 || code == 30 || code == 31;
    }

    @Override
    public int computeSlot(Object element, int size) {
        int value = objectTable.get(element);
        return ObjectIntHashMap.isNoEntryValue(value) ? size : value;
    }

    public void mapStyleIndex(Object source, int dest) {
        objectTable.put(source, dest);
    }

    void storeString(int i, String s) {
        stringTable.put(i, s);
    }

    String getString(int i) {
        Object o = stringTable.get(i);
        // A missing key yields "" rather than null.
        return o != null ? (String) o : "";
    }

    /**
     * Index -1 means the current group names no font, so the table's default code page is used;
     * otherwise the font's charset is mapped with that default as fallback.
     */
    int getCharset() {
        int index = getGroupStack().current().getIndex();
        if (index == -1) {
            return getFontTable().getCodePageValue();
        }
        return CodePages.lookupCodePage(textConverter.getFontCharset(index), getFontTable().getCodePageValue());
    }

    ResourceLoadOptions getOptions() {
        return options;
    }

    int getNodeLevel() {
        return nodeLevel;
    }

    void setNodeLevel(int nodeLevel) {
        this.nodeLevel = nodeLevel;
    }
}
