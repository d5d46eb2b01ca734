/*
 * Gives a visitor one hook per node type, mostly as visit and leave pairs, each returning an int
 * to its caller; a few types, such as TextElement2, BookmarkEnd and Drawable, have only a visit
 * hook. A subclass that leaves a hook alone gets 0 for that node. The table cell state hook
 * forwards to the content item hook, and the skip depth belongs to the visitor instance, so a
 * visitor reused across walks keeps whatever depth it had.
 */
package com.zaldavan.style;

/**
 * Base visitor in which every visit and leave hook returns 0. Subclasses override only the node
 * types they handle, and skipping is tracked separately through startSkipping and stopSkipping.
 */
public abstract class ElementVisitor {
    /**
     * Number of startSkipping calls not yet matched by stopSkipping.
     */
    private int depth;

    protected ElementVisitor() {
    }

    /**
     * Every hook declares throws Exception, so an override may throw any checked exception and its
     * caller must handle it.
     */
    public int visit(Context context) throws Exception {
        return 0;
    }

    public int leave(Context context) throws Exception {
        return 0;
    }

    public int visit(ElementWrapper element) throws Exception {
        return 0;
    }

    public int leave(ElementWrapper element) throws Exception {
        return 0;
    }

    public int visit(RangeHolder holder) throws Exception {
        return 0;
    }

    public int leave(RangeHolder holder) throws Exception {
        return 0;
    }

    public int visit(CellRange range) throws Exception {
        return 0;
    }

    public int leave(CellRange range) throws Exception {
        return 0;
    }

    public int leave(Document3 doc) throws Exception {
        return 0;
    }

    public int visit(Document3 doc) throws Exception {
        return 0;
    }

    public int visit(Block2 block) throws Exception {
        return 0;
    }

    public int leave(Block2 block) throws Exception {
        return 0;
    }

    public int visit(FieldNode3 field) throws Exception {
        return 0;
    }

    public int leave(FieldNode3 field) throws Exception {
        return 0;
    }

    public int visit(StyledNode node) throws Exception {
        return 0;
    }

    public int leave(StyledNode node) throws Exception {
        return 0;
    }

    public int visit(TextElement2 text) throws Exception {
        return 0;
    }

    public int visit(CellField cell) throws Exception {
        return 0;
    }

    public int visit(NestedField nested) throws Exception {
        return 0;
    }

    public int visit(Drawable drawable) throws Exception {
        return 0;
    }

    /**
     * Package-private switch that only visitors in this package can override; the base reports
     * true.
     */
    boolean isEnabled() {
        return true;
    }

    public int visit(FormFieldEnd formField) throws Exception {
        return 0;
    }

    public int visit(NamedNode named) throws Exception {
        return 0;
    }

    public int visit(BookmarkEnd end) throws Exception {
        return 0;
    }

    public int visit(ListItem3 item) throws Exception {
        return 0;
    }

    public int leave(ListItem3 item) throws Exception {
        return 0;
    }

    public int visit(FieldNode field) throws Exception {
        return 0;
    }

    public int leave(FieldNode field) throws Exception {
        return 0;
    }

    /**
     * These NamedNode2 and IndexedNode2 hooks are package-private, so a subclass outside this
     * package cannot override them and gets the base result of 0.
     */
    int visit(NamedNode2 named) throws Exception {
        return 0;
    }

    int visit(IndexedNode2 indexed) throws Exception {
        return 0;
    }

    int leave(NamedNode2 named) throws Exception {
        return 0;
    }

    int leave(IndexedNode2 indexed) throws Exception {
        return 0;
    }

    public int visit(FieldBegin begin) throws Exception {
        return 0;
    }

    public int visit(FieldSeparator separator) throws Exception {
        return 0;
    }

    public int leave(Block block) throws Exception {
        return 0;
    }

    public int visit(Block block) throws Exception {
        return 0;
    }

    public int visit(Columns columns) throws Exception {
        return 0;
    }

    public int leave(Columns columns) throws Exception {
        return 0;
    }

    public int visit(Paragraph paragraph) throws Exception {
        return 0;
    }

    public int leave(Paragraph paragraph) throws Exception {
        return 0;
    }

    public int visit(ContentItem content) throws Exception {
        return 0;
    }

    /**
     * The cast selects the ContentItem overload at compile time, so a subclass that overrides only
     * visit(ContentItem) also handles table cell states; overriding this method as well breaks
     * that link.
     */
    public int visit(TableCellState cellState) throws Exception {
        return this.visit((ContentItem)cellState);
    }

    public int visit(ListUtil hyperlink) throws Exception {
        return 0;
    }

    public int leave(ListUtil hyperlink) throws Exception {
        return 0;
    }

    public int visit(Frame frame) throws Exception {
        return 0;
    }

    public int leave(Frame frame) throws Exception {
        return 0;
    }

    public int visit(DocumentPart2 part) throws Exception {
        return 0;
    }

    public int leave(DocumentPart2 part) throws Exception {
        return 0;
    }

    public int visit(Shape2 shape) throws Exception {
        return 0;
    }

    public int leave(Shape2 shape) throws Exception {
        return 0;
    }

    public int visit(IndexedNode indexed) throws Exception {
        return 0;
    }

    public int visit(NumberingRefElement rangeEnd) throws Exception {
        return 0;
    }

    public int visit(ValueNode value) throws Exception {
        return 0;
    }

    public int visit(NamedCommand command) throws Exception {
        return 0;
    }

    /**
     * Whether nodes nested in fields and other content are visited too.
     */
    boolean visitsNestedContent() {
        return true;
    }

    /**
     * Nested starts need as many stops: after start, start, stop, isSkipping is still true.
     */
    void startSkipping() {
        ++this.depth;
    }

    /**
     * Skipping nests; depth never drops below 0, so an extra stop is ignored.
     */
    void stopSkipping() {
        if (this.depth > 0) {
            --this.depth;
        }
    }

    /**
     * True between a matching start and stop, including nested ones.
     */
    boolean isSkipping() {
        return this.depth > 0;
    }
}
