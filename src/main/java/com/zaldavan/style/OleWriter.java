package com.zaldavan.style;

import java.util.ArrayList;

/**
 * Builds the node tree of a document read from a binary Word file. The post-load pass hands it the
 * nodes met at each character position; they go into the innermost open container. Subclasses open
 * the paragraphs, tables and sections that hold them.
 */
abstract class OleWriter {
    protected final Document2 document;
    protected final int version;
    protected final ResourceLoadOptions options;
    /**
     * A stack of open containers; index 0 is the document, and close never removes it.
     */
    private final ArrayList<BookmarkSource> containers = new ArrayList<>();

    OleWriter(Document2 document, int version, ResourceLoadOptions options) {
        this.document = document;
        this.version = version;
        this.options = options;
        this.containers.add(document);
    }

    protected BookmarkSource getCurrent() {
        // Never empty, since the document always stays at the bottom.
        return this.containers.get(this.containers.size() - 1);
    }

    /**
     * Appends container to the current one and makes it current.
     */
    protected void open(BookmarkSource container) {
        // Appended before it is pushed, so it becomes a child of the container that was current.
        this.getCurrent().appendChild(container);
        this.containers.add(container);
    }

    /**
     * Closes the current container; the document itself is never closed.
     */
    protected BookmarkSource close() {
        // When only the document is open, nothing is removed and null is returned.
        return this.containers.size() > 1 ? this.containers.remove(this.containers.size() - 1) : null;
    }

    void add(BookmarkElement node) {
        if (node.getDocument() == null) {
            // The editable range marks are read with the tables, before the document is known.
            node.setDocument(this.document);
        }
        this.getCurrent().appendChild(node);
    }

    void addField(FieldSeparator separator) {
        this.add(separator);
    }

    /**
     * Opens a smart tag here, inside the one open if any; flush closes it.
     */
    ListUtil getHyperlink() {
        ListUtil tag = new ListUtil(this.document);
        this.open(tag);
        return tag;
    }

    /**
     * Closes the innermost open smart tag and what is still open inside it.
     */
    void flush() {
        // Searches from the innermost container down to index 1, since the document at 0 is never
        // a smart tag; with no tag open, nothing closes.
        for (int i = this.containers.size() - 1; i > 0; --i) {
            if (this.containers.get(i) instanceof ListUtil) {
                // Closes the tag at i and every container opened inside it.
                while (this.containers.size() > i) {
                    this.close();
                }
                return;
            }
        }
    }

    /**
     * Starts the commented range of annotation id.
     */
    void setXOffset(int id) {
        this.add(new IndexedNode(this.document, id));
    }

    /**
     * Ends the commented range of annotation id.
     */
    void setYOffset(int id) {
        this.add(new NumberingRefElement(this.document, id));
    }

    /**
     * Starts a bookmark.
     */
    void write(String name, int flags) {
        this.add(new NamedNode(this.document, name, flags));
    }

    /**
     * Starts a glossary entry; the entries before it are closed.
     */
    void writeEntry(String name, String style) {
        // Unwinds to the document so that each entry is a top-level child of it.
        while (this.containers.size() > 1) {
            this.close();
        }
        // The document has to be a DocumentPart2 here, or the cast throws.
        Shape2 entry = new Shape2((DocumentPart2) this.document);
        entry.setNameIfValid(name);
        entry.setStyle(style);
        this.open(entry);
    }
}
