package com.zaldavan.style;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Builds the document that the RTF reader's destinations read: text, fields, notes, comments,
 * headers and footers, tables and inline objects go in at a cursor (a Section) in the order they
 * arrive. Run formatting is taken from the innermost RTF group when the text is written, paragraph
 * formatting when the paragraph ends. Each story (body, header, note, comment, separator) has its
 * own cursor and its own open tables.
 */
class FieldState {
    private RtfReaderContext context;
    private Story story;
    private ArrayDeque<Story> stories = new ArrayDeque<Story>();

    FieldState(RtfReaderContext context) {
        this.context = context;
    }

    /** The cursor of one story, with the stack of its open tables (one builder per nesting level). */
    static class Story {
        private Section cursor;
        private ArrayList<TableBuilder> tables = new ArrayList<TableBuilder>();
        /** Open inline containers (custom XML, math) that content goes into instead of the paragraph. */
        private ArrayDeque<BookmarkSource> inline = new ArrayDeque<BookmarkSource>();
        private ArrayDeque<CellField> fields = new ArrayDeque<CellField>();
        private ArrayDeque<Drawable> fieldEnds = new ArrayDeque<Drawable>();
        /** The separator of each open field, null until its result starts. */
        private ArrayList<NestedField> separators = new ArrayList<NestedField>();
        private BookmarkElement last;

        Story(Section cursor) {
            this.cursor = cursor;
        }

        /** The node written last in this story (null before any). */
        BookmarkElement getCurrent() {
            return last;
        }
    }

    private Context getDocument() {
        return context.getDocument();
    }

    private BorderProperties runProperties() throws Exception {
        return context.getGroupStack().current().buildParagraphProps();
    }

    void beginImport() throws Exception {
        getDocument().ensureMinimum();
        story = new Story(new Section(getDocument()));
        stories.clear();
    }

    void endImport() throws Exception {
        while (!stories.isEmpty()) {
            endStory();
        }
        endSection(true);
    }

    Story getState() {
        return story;
    }

    Section getCursor() {
        return story.cursor;
    }

    /** The open inline container (math, custom XML), else the cursor's paragraph. */
    BookmarkSource getCurrentNode() {
        return story.inline.isEmpty() ? story.cursor.getCurrentParagraph() : story.inline.peek();
    }

    BookmarkElement currentField() {
        return getCurrentNode();
    }

    // ---------------------------------------------------------------- tables

    /** The table nesting level the RTF state asks for (0 outside tables). */
    private int tableLevel() {
        return context.getStyleSheet().isActive() ? context.getStyleSheet().getLimit() : 0;
    }

    /**
     * Opens or closes tables until as many are open as the level asks, and puts the cursor in a
     * cell of the innermost one.
     */
    private void syncTables(int level) throws Exception {
        ArrayList<TableBuilder> tables = story.tables;
        while (tables.size() > level) {
            tables.remove(tables.size() - 1).endTable();
        }
        while (tables.size() < level) {
            if (!tables.isEmpty()) {
                openCell(tables.get(tables.size() - 1));
            }
            TableBuilder table = new TableBuilder(story.cursor);
            table.startTable();
            tables.add(table);
        }
        if (!tables.isEmpty()) {
            openCell(tables.get(tables.size() - 1));
        }
    }

    private static void openCell(TableBuilder table) throws Exception {
        if (table.getState() == 1) {
            table.startRow();
        }
        if (table.getState() == 2) {
            table.startCell();
        }
    }

    /** Readies the cursor for content: the tables the RTF state asks for are open. */
    private void prepare() throws Exception {
        syncTables(tableLevel());
    }

    /** \intbl in a paragraph outside a frame: the paragraph goes into the table from here on. */
    void clearState() throws Exception {
        prepare();
    }

    void endCell() throws Exception {
        endCell(tableLevel());
    }

    void endNestedCell(boolean allowBreaks) throws Exception {
        endCell(allowBreaks ? tableLevel() : Math.min(tableLevel(), 1));
    }

    private void endCell(int level) throws Exception {
        syncTables(Math.max(level, 1));
        finishParagraph(story.cursor.getCurrentParagraph());
        story.tables.get(story.tables.size() - 1).endCell();
    }

    void endRow() throws Exception {
        endRow(tableLevel());
    }

    void endNestedRow() throws Exception {
        endRow(tableLevel());
    }

    private void endRow(int level) throws Exception {
        if (story.tables.size() < level) {
            syncTables(level);
        }
        if (!story.tables.isEmpty()) {
            TableBuilder table = story.tables.get(story.tables.size() - 1);
            if (table.getState() == 3) {
                table.endCell();
            }
            if (table.getState() == 2) {
                table.endRow(context.getStyleSheet().cloneRowFormat());
            }
        }
    }

    /**
     * The row-properties group that follows a row end has closed: the innermost row, if still
     * open, ends with them, and no row end is pending any more.
     */
    void finish() throws Exception {
        endRow(story.tables.size());
        context.getStyleSheet().setRowPending(false);
    }

    // ---------------------------------------------------------------- paragraphs, sections

    /** Gives the ended paragraph the paragraph formatting of the innermost group. */
    private void finishParagraph(Document3 paragraph) throws Exception {
        CharacterRun format = context.getGroupStack().current().buildCharProps(true);
        paragraph.getParagraphFormat().clearAttributes();
        format.copyTo(paragraph.getParagraphFormat());
    }

    void endParagraph() throws Exception {
        prepare();
        story.cursor.setRunProperties(runProperties(), false);
        finishParagraph(story.cursor.insertParagraph());
    }

    /**
     * Ends the current section with the section properties of the innermost group; unless it is
     * the last, a new section takes the content that follows.
     */
    void endSection(boolean last) throws Exception {
        syncTables(0);
        story.cursor.flush();
        ElementWrapper section = story.cursor.getCurrentSection();
        DataStyle properties = context.getGroupStack().current().getSectionProps();
        section.getProperties().clearAttributes();
        properties.copyTo(section.getProperties());
        if (last) {
            finishStory();
            return;
        }
        story.cursor.setRunProperties(runProperties(), false);
        story.cursor.insertSectionBreak(section.getProperties().getSectionStart());
        finishParagraph((Document3) section.getBody().getLastChild());
    }

    /**
     * Ends the story's tables and its last paragraph: one with content takes the paragraph
     * formatting, an empty one left after the last paragraph mark is not content.
     */
    private void finishStory() throws Exception {
        syncTables(0);
        story.cursor.flush();
        Document3 paragraph = story.cursor.getCurrentParagraph();
        if (paragraph.hasChildren()) {
            finishParagraph(paragraph);
        } else if (paragraph.getPrevSibling() instanceof Document3) {
            paragraph.remove();
        }
    }

    // ---------------------------------------------------------------- text and inline nodes

    /**
     * Writes the text as a run; the note, separator and comment reference marks (characters 2 to
     * 5) in it become special-character nodes of their own, as the writer reads them back.
     */
    void writeText(String text) throws Exception {
        int from = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\u0002' && c <= '\u0005') {
                writeRun(text.substring(from, i));
                writeChar(c);
                from = i + 1;
            }
        }
        writeRun(text.substring(from));
    }

    private void writeRun(String text) throws Exception {
        if (text.length() == 0) {
            return;
        }
        prepare();
        story.cursor.setRunProperties(runProperties(), false);
        if (story.inline.isEmpty()) {
            story.cursor.setRaw(true);
            story.cursor.appendText(text);
            story.last = story.cursor.getCurrentNode() != null ? story.cursor.getCurrentNode().getPrevSibling() : story.cursor.getCurrentParagraph().getLastChild();
        } else {
            put(new TextElement2(getDocument(), text, runProperties()));
        }
    }

    /** A special character (note or comment reference mark and the like) as its own node. */
    void writeChar(char ch) throws Exception {
        prepare();
        put(new ContentItem(getDocument(), ch, runProperties()));
    }

    private BookmarkElement put(BookmarkElement node) throws Exception {
        if (story.inline.isEmpty()) {
            story.cursor.insertNode(node);
        } else {
            story.inline.peek().appendChild(node);
        }
        story.last = node;
        return node;
    }

    void addElement(BookmarkElement node) throws Exception {
        prepare();
        put(node);
        if (node instanceof ListUtil) {
            story.inline.push((ListUtil) node);
        }
    }

    /** \xmlclose: the innermost custom XML element takes no more content. */
    void closeField() {
        if (!story.inline.isEmpty()) {
            story.inline.pop();
        }
    }

    void addRangeEnd(BookmarkElement node) throws Exception {
        addElement(node);
    }

    void appendRangeStart(BookmarkElement node) throws Exception {
        addElement(node);
    }

    void appendRangeEnd(BookmarkElement node) throws Exception {
        addElement(node);
    }

    void addCell(TableCellState cell) throws Exception {
        addElement(cell);
    }

    void addShape(Block shape) throws Exception {
        addElement(shape);
    }

    void insertSubdocument(NamedCommand subdocument) throws Exception {
        addElement(subdocument);
    }

    void appendRun(TextElement2 run) throws Exception {
        addElement(run);
    }

    /** Form field data goes in the field code, where the field start reads it from. */
    void register(FormFieldProperties formData) throws Exception {
        addElement(new FormFieldEnd(getDocument(), formData, runProperties()));
    }

    /** A math element: the content that follows goes into it until pop. */
    void push(BookmarkSource element) throws Exception {
        addElement(element);
        story.inline.push(element);
    }

    void pop() {
        story.inline.pop();
    }

    /** An OLE object's shape: its result picture goes into it until endShape. */
    void startShape(Block shape) throws Exception {
        push(shape);
    }

    void endShape(Block shape) {
        if (story.inline.peek() == shape) {
            pop();
        }
    }

    // ---------------------------------------------------------------- fields

    /**
     * Puts in the field's start and end, typed when the code is known; the cursor stands before
     * the end, writing the field code. Returns the start.
     */
    CellField beginField() throws Exception {
        prepare();
        CellField start = new CellField(getDocument(), runProperties(), FieldType.FIELD_NONE);
        Drawable end = new Drawable(getDocument(), runProperties(), FieldType.FIELD_NONE, true);
        put(start);
        put(end);
        story.cursor.moveTo(end);
        story.fields.push(start);
        story.fieldEnds.push(end);
        story.separators.add(null);
        return start;
    }

    void beginRange() throws Exception {
        beginField();
    }

    void startField() throws Exception {
        beginField();
    }

    CellField getEditRange() {
        return story.fields.peek();
    }

    /** \fldrslt: the field code ends, the result follows; an OLE link's object rides on the separator. */
    void setEditor(OleEmbeddingHandler object) throws Exception {
        if (story.fields.isEmpty() || story.separators.get(story.separators.size() - 1) != null) {
            return;
        }
        NestedField separator = object == null
            ? new NestedField(getDocument(), runProperties(), FieldType.FIELD_NONE)
            : new NestedField(getDocument(), runProperties(), FieldType.FIELD_NONE, object);
        story.cursor.insertNode(separator);
        story.separators.set(story.separators.size() - 1, separator);
    }

    void appendOleObject(OleEmbeddingHandler object) throws Exception {
        setEditor(object);
    }

    /**
     * Closes the innermost field: its three markers take the type named by the code's first word,
     * and the cursor moves past its end. Returns the end.
     */
    Drawable getElementBuilder() throws Exception {
        setEditor(null);
        CellField start = story.fields.pop();
        NestedField separator = story.separators.remove(story.separators.size() - 1);
        Drawable end = story.fieldEnds.pop();
        StringBuilder code = new StringBuilder();
        for (BookmarkElement n = start.getNextSibling(); n != null && n != separator; n = n.getNextSibling()) {
            code.append(n.getTextContent());
        }
        int type = FieldType.parseFieldType(code.toString());
        start.setIndex(type);
        separator.setIndex(type);
        end.setIndex(type);
        story.cursor.moveTo(end.getNextSibling());
        story.last = end;
        return end;
    }

    void endRange() throws Exception {
        getElementBuilder();
    }

    void endField() throws Exception {
        getElementBuilder();
    }

    /** A whole field of the given type with an empty result, as \chpgn, \chdate and \chtime give. */
    void insertField(int type, String code) throws Exception {
        prepare();
        put(new CellField(getDocument(), runProperties(), type));
        put(new TextElement2(getDocument(), code, runProperties()));
        put(new NestedField(getDocument(), runProperties(), type));
        put(new Drawable(getDocument(), runProperties(), type, true));
    }

    // ---------------------------------------------------------------- stories

    /** Content goes into the story (its one paragraph) until the matching end. */
    private void openStory(BookmarkSource container) throws Exception {
        Document3 paragraph = new Document3(getDocument());
        container.appendChild(paragraph);
        stories.push(story);
        story = new Story(new Section(getDocument()));
        story.cursor.moveTo(paragraph);
    }

    private void closeStory() throws Exception {
        finishStory();
        story = stories.pop();
    }

    /** A header or footer of the type; one of that type already in the section is replaced. */
    void startStory(int type) throws Exception {
        ElementWrapper section = story.cursor.getCurrentSection();
        CellRange existing = section.getHeadersFooters().findByStyle(type);
        if (existing != null) {
            existing.remove();
        }
        CellRange headerFooter = new CellRange(getDocument(), type);
        section.insertBefore(headerFooter, section.getBody());
        openStory(headerFooter);
    }

    void endStory() throws Exception {
        closeStory();
    }

    void add(ListItem3 footnote) throws Exception {
        addElement(footnote);
        openStory(footnote);
    }

    void endFootnote() throws Exception {
        closeStory();
    }

    void addAnnotation(FieldNode annotation) throws Exception {
        addElement(annotation);
        openStory(annotation);
    }

    void closeAnnotation() throws Exception {
        closeStory();
    }

    /**
     * \atnref: the comment takes the id that its range start (\atrfstart) and end (\atrfend)
     * nodes carry, so they point at it.
     */
    void setAnnotationIndex(FieldNode annotation, int index) {
        annotation.setOrdinal(index);
    }

    /**
     * Footnote and endnote separators and continuation notices (types 0 to 5): a story the
     * document keeps by type.
     */
    void setLevel(int type) throws Exception {
        RangeElementFilter separator = new RangeElementFilter(getDocument(), type);
        getDocument().getNoteSeparators().put(type, separator);
        openStory(separator);
    }

    void endLevel() throws Exception {
        closeStory();
    }
}
