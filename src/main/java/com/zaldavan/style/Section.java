package com.zaldavan.style;

import imaging.ByteSink;
import java.util.ArrayDeque;

/**
 * Builds content into a document at a cursor: the cursor stands in a paragraph, before a node of
 * it or at its end. Text is gathered and written as one run in the builder's run properties when
 * the builder is flushed, which every other edit and every move does first.
 */
class Section implements IndexedStore {
    private Document2 document;
    private Document3 paragraph;
    /** The node that new content goes in before; null for the end of the paragraph. */
    private BookmarkElement node;
    /** A character offset in the node: content goes in between its text's two parts. */
    private int position;
    private BookmarkElement selection;
    private BorderProperties font = new BorderProperties();
    private StringBuilder pending = new StringBuilder();
    /** Raw text is written as given: CR and LF start no new paragraph. */
    private boolean raw;
    /** The field label flags the text is inserted under. */
    private int flags;
    private TableStyle tableDefaults = new TableStyle();
    private Settings cellDefaults = new Settings();
    /** The tables being built, innermost first: a cell may hold a table of its own. */
    private ArrayDeque<TableBuilder> tables = new ArrayDeque<TableBuilder>();
    /** A paragraph that holds formatting apart from the cursor's; a detached one until set. */
    private Document3 format;

    /**
     * Builds into a new Context, so getEnvironment's cast holds for a builder made this way.
     */
    Section() {
        this(new Context());
    }

    /**
     * The cursor starts at the end of the document's last paragraph.
     */
    Section(Document2 document) {
        this.document = document;
        // A document with no paragraph down its chain of last children leaves the cursor without a
        // paragraph; hasOpenBlock then gives false.
        moveToEnd(document);
    }

    public Document2 getDocument() {
        return document;
    }

    public Context getEnvironment() {
        return (Context) document;
    }

    public NodeCollection getStyles() {
        return document.getStyles();
    }

    public Document3 getCurrentParagraph() {
        return paragraph;
    }

    public Document3 getFormat() {
        // Made on first use; until setFormat it is a paragraph that stands in no document.
        if (format == null) {
            format = new Document3(document);
        }
        return format;
    }

    public void setFormat(Document3 format) {
        this.format = format;
    }

    public BookmarkElement getCurrentNode() {
        return node;
    }

    public ElementWrapper getCurrentSection() {
        // Ancestor type 2 is the section holding the paragraph.
        return paragraph == null ? null : (ElementWrapper) paragraph.getAncestor(2);
    }

    /** The block node that holds the cursor's paragraph. */
    public BookmarkSource getBlock() {
        return paragraph.getParent();
    }

    /** The story (body, header, footer, comment...) that holds the cursor. */
    public FieldContainer getStory() {
        BookmarkElement n = paragraph;
        // Null when no paragraph is current or none of its ancestors is a FieldContainer.
        while (n != null && !(n instanceof FieldContainer)) {
            n = n.getParent();
        }
        return (FieldContainer) n;
    }

    public CharacterFormat getFont() {
        return new CharacterFormat(this, document);
    }

    /** The store of the run properties that new runs take; reset clears them. */
    public IndexedStore getBuilderFont() {
        return this;
    }

    /** A copy of the run properties that new runs take. */
    public BorderProperties getAttributes() throws Exception {
        // A copy, so callers can change it without touching the builder's properties.
        return (BorderProperties) font.copyAttributes();
    }

    /** A copy of the run formatting and of the cursor paragraph's formatting. */
    public RunFormatting saveFormatting() throws Exception {
        return new RunFormatting(getAttributes(), (CharacterRun) paragraph.getParagraphFormat().copyAttributes());
    }

    /**
     * Puts the saved run formatting back; with includeParagraph the cursor paragraph gets the
     * saved paragraph formatting too.
     */
    public void restoreFormatting(RunFormatting saved, boolean includeParagraph) throws Exception {
        // The saved properties are copied again, so one RunFormatting can be restored more than
        // once.
        setRunProperties(saved.getRunProperties(), true);
        if (includeParagraph) {
            // Cleared first, so attributes the saved formatting lacks do not carry over from the
            // current one.
            paragraph.getParagraphFormat().clearAttributes();
            saved.getParagraphProperties().copyTo(paragraph.getParagraphFormat());
        }
    }

    public void setRunProperties(BorderProperties properties, boolean copy) throws Exception {
        // Flushed first: pending text must go out in the old properties, not the new ones.
        flush();
        // Without copy the builder shares the caller's object, and later edits show on both sides.
        font = copy ? (BorderProperties) properties.copyAttributes() : properties;
    }

    /** Puts the properties over the run properties already held. */
    public void addAttributes(BorderProperties properties, boolean copy) throws Exception {
        flush();
        properties.copyTo(font);
    }

    /** The formatting of the cursor's paragraph; a new paragraph takes a copy of it. */
    public StyleOutput getParagraphFormat() {
        // A new wrapper on each call, over the paragraph's live formatting.
        return new StyleOutput(paragraph.getParagraphFormat(), document.getStyles());
    }

    public ListFormat getListFormat() {
        return paragraph.getListFormat();
    }

    public void applyStyle(int styleId) throws Exception {
        getParagraphFormat().setStyleId(styleId);
    }

    /** Starts a table at the cursor; its cells come from createCell, each row ends with endRow. */
    public Block2 startTable() throws Exception {
        TableBuilder table = new TableBuilder(this);
        // The table starts before it is pushed, so getCurrentTable still gives the outer table
        // while it starts.
        Block2 block = table.startTable();
        tables.push(table);
        return block;
    }

    /** Ends the innermost table, closing its open cell and row. */
    public Block2 endTable() throws Exception {
        // Popped before endTable runs, so the builder is off the stack even if ending throws.
        return tables.pop().endTable();
    }

    public Block2 getCurrentTable() {
        return tables.isEmpty() ? null : tables.peek().getTable();
    }

    /** A new cell: the open cell is ended first, and a row is started when none is open. */
    public StyledNode createCell() throws Exception {
        // With no table started, peek gives null and this throws.
        TableBuilder table = tables.peek();
        if (table.getState() == 3) {
            table.endCell();
        }
        if (table.getState() == 1) {
            table.startRow();
        }
        return table.startCell();
    }

    /** Ends the row's open cell; the row itself stays open until endRow. */
    public void closeRow() throws Exception {
        if (tables.peek().getState() == 3) {
            tables.peek().endCell();
        }
    }

    public FieldNode3 endRow() throws Exception {
        return tables.peek().endRow();
    }

    public TableStyle getTableDefaults() {
        return tableDefaults;
    }

    /**
     * The properties of the open cell (the one createCell gave last, which TableLayoutBuilder sets
     * after creating it); outside a cell, those that new cells take a copy of.
     */
    public Settings getCellFormat() {
        // Ancestor type 7 is the open cell. Outside a cell the defaults object itself comes back,
        // not a copy, so edits change what new cells take.
        return !tables.isEmpty() && tables.peek().getState() == 3 ? ((StyledNode) paragraph.getAncestor(7)).getProperties() : cellDefaults;
    }

    public Settings getCellDefaults() throws Exception {
        // A copy, unlike what getCellFormat gives outside a cell.
        return (Settings) cellDefaults.copyAttributes();
    }

    public CharacterRun getFrameProperties() throws Exception {
        return (CharacterRun) paragraph.getParagraphFormat().copyAttributes();
    }

    public BorderProperties getFrameStyle() throws Exception {
        return getAttributes();
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setRaw(boolean raw) {
        this.raw = raw;
    }

    public void setPosition(int position) throws Exception {
        // Flushed so that pending text goes in at the old offset.
        flush();
        this.position = position;
    }

    /**
     * A paragraph puts the cursor at its end; an inline node puts it before that node; any other
     * composite at the end of its last paragraph; null at the end of the current paragraph.
     */
    public void moveTo(BookmarkElement target) throws Exception {
        flush();
        // A moved cursor never stands inside a run's text.
        position = 0;
        if (target == null) {
            node = null;
        } else if (target instanceof Document3) {
            paragraph = (Document3) target;
            node = null;
        } else if (target.getAncestor(8) != null) {
            paragraph = (Document3) target.getAncestor(8);
            node = target;
        } else {
            moveToEnd(target);
        }
    }

    /** Moves to the node and keeps it as the selection that replace and insert work on. */
    public void select(BookmarkElement target) throws Exception {
        moveTo(target);
        // Set after moveTo, which has already flushed and reset the offset.
        selection = target;
    }

    /**
     * Moves the cursor into the paragraph, before its child at the index (at its end when it has
     * fewer children).
     */
    public void insertNode(Document3 target, int index) throws Exception {
        flush();
        paragraph = target;
        node = target.getFirstChild();
        // Stops at null: an index past the last child puts the cursor at the end, and a negative
        // one before the first child.
        for (int i = 0; i < index && node != null; i++) {
            node = node.getNextSibling();
        }
        position = 0;
    }

    private void moveToEnd(BookmarkElement target) {
        Document3 last = null;
        // Follows last children only, so the deepest last paragraph is found; a node that is no
        // BookmarkSource ends the walk with no paragraph.
        for (BookmarkElement n = target; n != null; n = n instanceof BookmarkSource ? ((BookmarkSource) n).getLastChild() : null) {
            if (n instanceof Document3) {
                last = (Document3) n;
                break;
            }
        }
        paragraph = last;
        node = null;
    }

    /**
     * Puts the node in at the cursor; the cursor stays after it. A cursor inside a run's text
     * first splits the run there.
     */
    public BookmarkElement insertNode(BookmarkElement newNode) throws Exception {
        flush();
        put(newNode);
        return newNode;
    }

    private void put(BookmarkElement newNode) throws Exception {
        // Splits only strictly inside the text. With "Hello" at offset 2, a run "He" in copied
        // properties goes in before, the node keeps "llo", and the new node lands between.
        if (position > 0 && node instanceof TextElement2 && position < ((TextElement2) node).getText().length()) {
            TextElement2 run = (TextElement2) node;
            TextElement2 head = new TextElement2(document, run.getText().substring(0, position), (BorderProperties) run.getAttributes().copyAttributes());
            run.getParent().insertBefore(head, run);
            run.setText(run.getText().substring(position));
        }
        // The offset is used up by the split, so later puts go in before the node.
        position = 0;
        if (node == null) {
            // A null node stands for the paragraph's end.
            paragraph.appendChild(newNode);
        } else {
            node.getParent().insertBefore(newNode, node);
        }
    }

    public void addBlock(Block block) throws Exception {
        insertNode(block);
    }

    public void addContent(ContentItem content) throws Exception {
        insertNode(content);
    }

    public void appendRun(TextElement2 run) throws Exception {
        insertNode(run);
    }

    /** Puts the table in before the cursor's paragraph. */
    public void appendBlock(Block2 table) throws Exception {
        flush();
        // Goes in before the paragraph, not at the cursor's offset in it.
        paragraph.getParent().insertBefore(table, paragraph);
    }

    public boolean hasOpenBlock() {
        return paragraph != null;
    }

    /** Gives the current section's body a new empty last paragraph and moves to it. */
    public void appendEmptyBlock() throws Exception {
        flush();
        // Without a paragraph the document's last section takes it, which needs the document to be
        // a Context.
        ElementWrapper section = paragraph != null ? getCurrentSection() : ((Context) document).getLastSection();
        Document3 empty = new Document3(document);
        section.getBody().appendChild(empty);
        moveTo(empty);
    }

    /** Leaves the cell: the cursor goes to the paragraph that follows the cell's table. */
    public void finishCell() throws Exception {
        // Ancestor type 5 is the table; when no paragraph follows the table, the cursor stays
        // where it is.
        BookmarkElement table = paragraph.getAncestor(5);
        if (table != null && table.getNextSibling() instanceof Document3) {
            moveTo(table.getNextSibling());
        }
    }

    /** An inline picture shape holding the image bytes, sized to the image, put in at the cursor. */
    public Block insertImage(ByteSink image) throws Exception {
        Block block = new Block(document, 75);
        block.setWrapType(WrapType.INLINE);
        block.setStroked(false);
        block.getImageData().setDataStream(image);
        ImageSize size = block.getImageData().getSize();
        // Inches times 72 gives points: an image of 2 by 1.5 inches becomes 144 by 108 points.
        block.setWidth(size.getWidthInches() * 72.0);
        block.setHeight(size.getHeightInches() * 72.0);
        insertNode(block);
        return block;
    }

    /**
     * Splits the current paragraph at the cursor: what stood before the cursor moves into a new
     * paragraph put in before the current one, which keeps the cursor. Returns the new paragraph.
     */
    public Document3 insertParagraph() throws Exception {
        flush();
        // An empty run marks the split point; a cursor inside a run's text splits that run first.
        put(new TextElement2(document, ""));
        // The marker is the run just put in: before node, or last when the cursor is at the end.
        BookmarkElement marker = node == null ? paragraph.getLastChild() : node.getPrevSibling();
        // The new paragraph takes copies of the paragraph formatting and of the builder's run
        // properties.
        Document3 split = new Document3(document, (CharacterRun) paragraph.getParagraphFormat().copyAttributes(), getAttributes());
        paragraph.getParent().insertBefore(split, paragraph);
        // Re-reads the first child each turn, relying on appendChild to take it out of this
        // paragraph; stops at the marker.
        for (BookmarkElement n = paragraph.getFirstChild(); n != null && n != marker; n = paragraph.getFirstChild()) {
            split.appendChild(n);
        }
        // The empty marker run is removed once everything before it has moved.
        marker.remove();
        return split;
    }

    /**
     * Gathers text for the next run; unless raw, each CR, LF or CR LF pair starts a new paragraph.
     */
    public void write(String text) throws Exception {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!raw && (c == '\r' || c == '\n')) {
                // CR LF counts once: an LF right after a CR starts no second paragraph, so
                // "a\r\nb" gives paragraphs "a" and "b". An LF at the start of the text always
                // counts, even after a write that ended in CR.
                if (c == '\r' || i == 0 || text.charAt(i - 1) != '\r') {
                    insertParagraph();
                }
            } else {
                pending.append(c);
            }
        }
    }

    /** Writes the gathered text as one run in the builder's run properties. */
    public void flush() throws Exception {
        if (pending.length() > 0) {
            String text = pending.toString();
            pending.setLength(0);
            // The run takes a copy of the properties, so later builder changes do not reach it.
            put(new TextElement2(document, text, getAttributes()));
        }
    }

    public void appendText(String text) throws Exception {
        write(text);
        flush();
    }

    public void writeLine(String text) throws Exception {
        write(text);
        // The text ends up in the new paragraph before; the cursor stays in the one after it.
        insertParagraph();
    }

    /** Writes the text before the selection; with selectAfter the selection moves to the text. */
    public void insert(String text, boolean selectAfter) throws Exception {
        appendText(text);
        if (selectAfter && node != null) {
            // The new run sits just before node. With empty text nothing is written, and the
            // selection becomes whatever precedes node.
            selection = node.getPrevSibling();
        }
    }

    /** Writes the text at the cursor, before the selection (which the caller then removes). */
    public void replace(String text) throws Exception {
        appendText(text);
    }

    /**
     * Writes a field: begin marker, code, separator, result and end marker, typed by the code's
     * first word. Returns the begin marker.
     */
    public CellField insertField(String code, String result) throws Exception {
        flush();
        String trimmed = code.trim();
        int space = trimmed.indexOf(' ');
        // The type comes from the first word of the trimmed code: " PAGE  \* MERGEFORMAT" parses
        // "PAGE".
        int type = FieldType.parseFieldType(space < 0 ? trimmed : trimmed.substring(0, space));
        CellField start = new CellField(document, getAttributes(), type);
        put(start);
        // Written untrimmed and through write, so a CR or LF in the code starts paragraphs unless
        // raw is set.
        appendText(code);
        put(new NestedField(document, getAttributes(), type));
        appendText(result);
        put(new Drawable(document, getAttributes(), type, true));
        return start;
    }

    /**
     * Breaks: 0 paragraph, 2 page, any other a line break. Without keepFormatting the paragraph
     * after a paragraph break starts with no paragraph formatting.
     */
    public void insertBreak(int kind, boolean keepFormatting) throws Exception {
        switch (kind) {
            case 0:
                insertParagraph();
                if (!keepFormatting) {
                    // Clears the paragraph after the break, which holds the cursor; the one before
                    // keeps its copy.
                    paragraph.getParagraphFormat().clearAttributes();
                }
                break;
            case 2:
                appendText("\f");
                break;
            default:
                appendText(TextPatterns.LINE_BREAK);
                break;
        }
    }

    public void insertBreak(int kind) throws Exception {
        insertBreak(kind, true);
    }

    /**
     * Ends the current section at the cursor: a new section with a copy of its setup and the
     * given start kind takes the cursor's paragraph and all that follows it.
     */
    public ElementWrapper insertSectionBreak(int start) throws Exception {
        // Splitting first means the cursor's paragraph begins exactly at the cursor.
        insertParagraph();
        ElementWrapper current = getCurrentSection();
        // The new section copies the current setup; only its break type is changed.
        ElementWrapper next = new ElementWrapper(document, current.getProperties().copyAttributes());
        next.getProperties().setBreakType(start);
        // The new section goes right after the current one.
        current.getParent().insertAfter(next, current);
        RangeHolder body = new RangeHolder(document);
        next.appendChild(body);
        // Moves the cursor's paragraph and every later sibling into the new body; following is
        // read before each move.
        for (BookmarkElement n = paragraph; n != null; ) {
            BookmarkElement following = n.getNextSibling();
            body.appendChild(n);
            n = following;
        }
        return next;
    }

    @Override
    public int getLengthAt(int index) {
        // Reads go straight to the properties; every change below flushes first, so pending text
        // keeps the properties it was written under.
        return font.getIntOr(index, 0);
    }

    @Override
    public Object readAt(int offset) {
        return font.getObject(offset);
    }

    @Override
    public int readCount() {
        return font.size();
    }

    @Override
    public Object fetchAt(int offset) {
        return font.getOrDefault(offset);
    }

    @Override
    public void storeAt(int offset, Object value) throws Exception {
        flush();
        font.setValue(offset, value);
    }

    @Override
    public void removeAt(int offset) throws Exception {
        flush();
        font.removeKey(offset);
    }

    @Override
    public void reset() throws Exception {
        flush();
        // Removes every run property, after the pending text has taken them.
        font.clearAttributes();
    }
}
