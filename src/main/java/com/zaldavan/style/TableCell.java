package com.zaldavan.style;

/**
 * A cell of an imported table as laid out: its element, its horizontal and vertical merge kinds
 * (1 starts a merge, 2 continues one) with the cells that start them, depth, and the cell node.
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

    int getHorizontalMerge() {
        return this.startOffset;
    }

    void setHorizontalMerge(int startOffset) {
        this.startOffset = startOffset;
    }

    int getVerticalMerge() {
        return this.endOffset;
    }

    void setVerticalMerge(int endOffset) {
        this.endOffset = endOffset;
    }

    TableCell getHorizontalMergeStart() {
        return this.parent;
    }

    void setHorizontalMergeStart(TableCell parent) {
        this.parent = parent;
    }

    TableCell getVerticalMergeStart() {
        return this.nextSibling;
    }

    void setVerticalMergeStart(TableCell nextSibling) {
        this.nextSibling = nextSibling;
    }

    int getDepth() {
        return this.depth;
    }

    void setDepth(int depth) {
        this.depth = depth;
    }

    StyledNode getNode() {
        return this.attributes;
    }

    void setNode(StyledNode attributes) {
        this.attributes = attributes;
    }

}
