package com.zaldavan.style;

/**
 * The node builder of the binary Word reader: sections hold a body, the body holds paragraphs and
 * tables (rows of cells holding paragraphs and nested tables), paragraphs hold the inline nodes.
 * A binary document states a paragraph's table nesting level with the paragraph, and the row
 * properties only at the row end mark.
 */
class DocOleWriter extends OleWriter {
    /**
     * The table nesting level of what is open in the current story: 0 outside tables, n inside a
     * cell of an n-deep nested table.
     */
    private int depth;
    /**
     * Stories and depths form one stack: depths holds the enclosing level saved at startStory and
     * restored at endStory.
     */
    private final java.util.ArrayList<BookmarkSource> stories = new java.util.ArrayList<>();
    private final java.util.ArrayList<Integer> depths = new java.util.ArrayList<>();

    DocOleWriter(Document2 document, int version, ResourceLoadOptions options) {
        super(document, version, options);
    }

    /**
     * Closes what is open down to the document (or the glossary entry) and opens a section; its
     * headers and footers come next, then startBody.
     */
    void startSection(DataStyle properties) {
        this.closeToRoot();
        this.open(new ElementWrapper(this.document, properties));
    }

    void startBody() {
        // Closes headers, footers or anything else still open back to the section, or to the root
        // when no section is open.
        while (!(this.getCurrent() instanceof ElementWrapper) && !this.isAtRoot()) {
            this.close();
        }
        // Body tables nest from level 0, whatever level the headers before it left.
        this.depth = 0;
        this.open(new RangeHolder(this.document));
    }

    /**
     * Opens a story inside what is open: a header or footer of the open section, a note in the
     * open paragraph, the text of a shape. Its tables nest from level 0 again.
     */
    void startStory(BookmarkSource story) {
        // The story is opened before depth is reset, so it is placed inside the current paragraph,
        // cell or section.
        this.open(story);
        this.stories.add(story);
        this.depths.add(this.depth);
        this.depth = 0;
    }

    /**
     * Closes the story and what is still open in it.
     */
    void endStory() {
        BookmarkSource story = this.stories.remove(this.stories.size() - 1);
        BookmarkSource closed;
        // Closes up to and including the story; a null close stops the loop rather than running
        // past the root.
        do {
            closed = this.close();
        } while (closed != null && closed != story);
        this.depth = this.depths.remove(this.depths.size() - 1);
    }

    /**
     * Opens a paragraph at the table nesting level given, opening the tables, rows and cells that
     * hold it.
     */
    void startParagraph(int level, CharacterRun paragraphFormat, BorderProperties breakFont) {
        // Content that arrives before any section gets one with default properties.
        if (this.isAtRoot()) {
            this.startSection(new DataStyle());
        }
        // A paragraph right after the section opens, with no body yet, opens the body first.
        if (this.getCurrent() instanceof ElementWrapper) {
            this.startBody();
        }
        this.setLevel(level);
        this.openCell();
        this.open(new Document3(this.document, paragraphFormat, breakFont));
    }

    /**
     * Closes the open paragraph (and the smart tags still open in it); a cell end closes the cell.
     */
    void endParagraph(boolean cellEnd) {
        BookmarkSource closed;
        do {
            closed = this.close();
        } while (closed != null && !(closed instanceof Document3));
        // Only a cell that is current is closed; a paragraph outside tables leaves its parent
        // open.
        if (cellEnd && this.getCurrent() instanceof StyledNode) {
            this.close();
        }
    }

    /**
     * A row end mark: the row at that level takes its properties, each of its cells a copy of
     * the cell properties that the row states in cell order, and the row is closed.
     */
    void endRow(int level, TableStyle rowProperties) throws Exception {
        // A row end outside tables, or at level 0 or below, is ignored.
        if (this.isAtRoot() || level <= 0) {
            return;
        }
        this.setLevel(level);
        // Closes the last cell so that the row is current.
        if (this.getCurrent() instanceof StyledNode) {
            this.close();
        }
        if (this.getCurrent() instanceof FieldNode3) {
            FieldNode3 row = (FieldNode3) this.getCurrent();
            TableStyle properties = rowProperties != null ? rowProperties : new TableStyle();
            row.setProperties(properties);
            CellList2 cells = properties.getSizeInfo();
            int index = 0;
            // Cells beyond the count that the row states keep their properties; a missing cell
            // list leaves all cells as they are.
            for (BookmarkElement cell = row.getFirstChild(); cell != null && cells != null && index < cells.size(); cell = cell.getNextSibling()) {
                ((StyledNode) cell).setProperties((Settings) cells.getCell(index++).copyAttributes());
            }
            this.close();
        }
    }

    void addRun(String text, BorderProperties properties) {
        // Empty text adds no run.
        if (text.length() > 0) {
            this.add(new TextElement2(this.document, text, properties));
        }
    }

    /**
     * Closes all that is open at the end of a story.
     */
    void finish() {
        this.closeToRoot();
    }

    /**
     * A shape's text is written from the shape itself, so the shape counts as a root like the
     * document.
     */
    private boolean isAtRoot() {
        return this.getCurrent() instanceof Document2 || this.getCurrent() instanceof Shape2;
    }

    private void closeToRoot() {
        while (!this.isAtRoot()) {
            this.close();
        }
        this.depth = 0;
        this.stories.clear();
        this.depths.clear();
    }

    /**
     * Closes the tables nested deeper than level and opens tables down to it.
     */
    private void setLevel(int level) {
        // Each pass closes up to and including one table, so the depth drops by exactly one.
        while (this.depth > level) {
            BookmarkSource closed;
            do {
                closed = this.close();
            } while (closed != null && !(closed instanceof Block2));
            --this.depth;
        }
        while (this.depth < level) {
            // A nested table is opened inside a cell of the enclosing table, so that row and cell
            // are opened first.
            this.openCell();
            this.open(new Block2(this.document));
            ++this.depth;
        }
    }

    /**
     * Inside a table, makes sure a row and a cell of the innermost table are open.
     */
    private void openCell() {
        // Outside tables a paragraph goes straight into the body or story.
        if (this.depth == 0) {
            return;
        }
        if (this.getCurrent() instanceof Block2) {
            this.open(new FieldNode3(this.document, new TableStyle()));
        }
        if (this.getCurrent() instanceof FieldNode3) {
            this.open(new StyledNode(this.document, new Settings()));
        }
    }
}
