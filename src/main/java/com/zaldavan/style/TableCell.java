package com.zaldavan.style;

/**
 * Tree node for a table cell, holding its element, start and end offsets, parent and next-sibling
 * links, depth, and styled attributes.
 */
class TableCell {

    private HtmlElement element;
    private int startOffset;
    private int endOffset;
    private TableCell parent;
    private TableCell nextSibling;
    /**
     * Depth starts at 1 for every new node, including one built without an element.
     */
    private int depth = 1;
    private StyledNode attributes;

    TableCell(HtmlElement element) {
        this();
        this.element = element;
    }

    /**
     * Leaves the element null.
     */
    TableCell() {
    }

    HtmlElement getElement() {
        return this.element;
    }

    int getStartOffset() {
        return this.startOffset;
    }

    void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    int getEndOffset() {
        return this.endOffset;
    }

    void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    TableCell getParent() {
        return this.parent;
    }

    void setParent(TableCell parent) {
        this.parent = parent;
    }

    TableCell getNextSibling() {
        return this.nextSibling;
    }

    void setNextSibling(TableCell nextSibling) {
        this.nextSibling = nextSibling;
    }

    int getDepth() {
        return this.depth;
    }

    void setDepth(int depth) {
        this.depth = depth;
    }

    StyledNode getAttributes() {
        return this.attributes;
    }

    void setAttributes(StyledNode attributes) {
        this.attributes = attributes;
    }

}
