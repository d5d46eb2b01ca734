package com.zaldavan.style;

/**
 * Builds content into a document at a cursor: the cursor stands in a paragraph, before a node of
 * it or at its end, and new text takes the builder's run and paragraph formatting.
 */
class Section implements IndexedStore {
    private Document2 document;
    private Document3 paragraph;
    /** The node that new content goes in before; null for the end of the paragraph. */
    private BookmarkElement node;
    private BorderProperties font = new BorderProperties();
    private CharacterRun paragraphFormat = new CharacterRun();

    Section() {
        this(new Context());
    }

    /**
     * The cursor starts at the end of the document's last paragraph.
     */
    Section(Document2 document) {
        this.document = document;
        moveToEnd(document);
    }

    public Document2 getDocument() {
        return document;
    }

    public Document2 getContext() {
        return document;
    }

    public Document3 getCurrentParagraph() {
        return paragraph;
    }

    public BookmarkElement getCurrentNode() {
        return node;
    }

    public ElementWrapper getCurrentSection() {
        return paragraph == null ? null : (ElementWrapper) paragraph.getAncestor(2);
    }

    public CharacterFormat getFont() {
        return new CharacterFormat(this, document);
    }

    public CharacterFormat getBuilderFont() {
        return getFont();
    }

    public CharacterFormat getRunFormat() {
        return getFont();
    }

    public BorderProperties getRunProperties() {
        return font;
    }

    public void setRunProperties(BorderProperties properties, boolean copy) throws Exception {
        font = copy ? (BorderProperties) properties.copyAttributes() : properties;
    }

    public StyleOutput getParagraphFormat() {
        return new StyleOutput(paragraphFormat, document.getStyles());
    }

    /**
     * A paragraph puts the cursor at its end; an inline node puts it before that node; any other
     * composite at the end of its last paragraph.
     */
    public void moveTo(BookmarkElement target) {
        if (target instanceof Document3) {
            paragraph = (Document3) target;
            node = null;
        } else if (target != null && target.getAncestor(8) != null) {
            paragraph = (Document3) target.getAncestor(8);
            node = target;
        } else {
            moveToEnd(target);
        }
    }

    private void moveToEnd(BookmarkElement target) {
        Document3 last = null;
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
     * Puts the node in at the cursor; the cursor stays after it.
     */
    public BookmarkElement insertNode(BookmarkElement newNode) {
        if (node == null) {
            paragraph.appendChild(newNode);
        } else {
            node.getParent().insertBefore(newNode, node);
        }
        return newNode;
    }

    /**
     * Puts a block node (a paragraph or a table) in before the current paragraph; a non-zero
     * position puts it after the paragraph.
     */
    public BookmarkElement insertNode(BookmarkElement block, int position) {
        if (position == 0) {
            paragraph.getParent().insertBefore(block, paragraph);
        } else {
            paragraph.getParent().insertAfter(block, paragraph);
        }
        return block;
    }

    /**
     * Splits the current paragraph at the cursor: what stood before the cursor moves into a new
     * paragraph put in before the current one, which keeps the cursor. Returns the new paragraph.
     */
    public Document3 insertParagraph() throws Exception {
        Document3 split = new Document3(document, (CharacterRun) paragraphFormat.copyAttributes(), (BorderProperties) font.copyAttributes());
        paragraph.getParent().insertBefore(split, paragraph);
        for (BookmarkElement n = paragraph.getFirstChild(); n != null && n != node; n = paragraph.getFirstChild()) {
            split.appendChild(n);
        }
        return split;
    }

    /**
     * Writes text as runs in the builder's font; each CR or LF starts a new paragraph.
     */
    public void write(String text) throws Exception {
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\r' || c == '\n') {
                writeRun(text.substring(start, i));
                insertParagraph();
                start = i + 1;
            }
        }
        writeRun(text.substring(start));
    }

    private void writeRun(String text) throws Exception {
        if (text.length() > 0) {
            insertNode(new TextElement2(document, text, (BorderProperties) font.copyAttributes()));
        }
    }

    public void writeText(String text) throws Exception {
        write(text);
    }

    public void appendText(String text) throws Exception {
        write(text);
    }

    public void insertText(String text) throws Exception {
        write(text);
    }

    public void writeLine(String text) throws Exception {
        write(text);
        insertParagraph();
    }

    public void appendRun(TextElement2 run) {
        insertNode(run);
    }

    /**
     * Writes a field: begin marker, code, separator, result and end marker, typed by the code's
     * first word. Returns the begin marker.
     */
    public CellField insertField(String code, String result) throws Exception {
        String trimmed = code.trim();
        int space = trimmed.indexOf(' ');
        int type = FieldType.parseFieldType(space < 0 ? trimmed : trimmed.substring(0, space));
        CellField start = new CellField(document, (BorderProperties) font.copyAttributes(), type);
        insertNode(start);
        writeRun(code);
        insertNode(new NestedField(document, (BorderProperties) font.copyAttributes(), type));
        writeRun(result);
        insertNode(new Drawable(document, (BorderProperties) font.copyAttributes(), type, true));
        return start;
    }

    /**
     * Breaks: 0 paragraph, 1 line, 2 page, 3 column.
     */
    public void insertBreak(int kind) throws Exception {
        switch (kind) {
            case 0:
                insertParagraph();
                break;
            case 1:
                writeRun(TextPatterns.LINE_BREAK);
                break;
            case 2:
                writeRun("\f");
                break;
            default:
                writeRun("\u000e");
                break;
        }
    }

    /**
     * Ends the current section at the cursor: a new section with a copy of its setup takes the
     * cursor's paragraph and all that follows it, and the given start kind.
     */
    public ElementWrapper insertSectionBreak(int start) throws Exception {
        insertParagraph();
        ElementWrapper current = getCurrentSection();
        ElementWrapper next = new ElementWrapper(document, (DataStyle) current.getProperties().copyAttributes());
        next.getProperties().setBreakType(start);
        current.getParent().insertAfter(next, current);
        RangeHolder body = new RangeHolder(document);
        next.appendChild(body);
        for (BookmarkElement n = paragraph; n != null; ) {
            BookmarkElement following = n.getNextSibling();
            body.appendChild(n);
            n = following;
        }
        return next;
    }

    @Override
    public int getLengthAt(int index) {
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
    public void storeAt(int offset, Object value) {
        font.setValue(offset, value);
    }

    @Override
    public void removeAt(int offset) {
        font.removeKey(offset);
    }

    @Override
    public void reset() {
        font.clearAttributes();
    }
}
