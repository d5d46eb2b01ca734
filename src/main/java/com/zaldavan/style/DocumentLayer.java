package com.zaldavan.style;

/**
 * Layout of one paragraph on one page or column (type 32). Its children are the paragraph's layout
 * elements; a paragraph split over pages has one layer per piece, each reached from the one
 * before it in the flow.
 */
abstract class DocumentLayer extends ViewNode {
    private final DocumentNode node;
    /**
     * Bounds of the run list in display order, set by RunMerger; right-to-left layers reverse it.
     */
    private LayoutElement firstNode;
    private LayoutElement lastNode;

    DocumentLayer(DocumentNode node) {
        this.node = node;
        node.addLayer(this);
    }

    @Override
    int getType() {
        return 32;
    }

    DocumentNode getNode() {
        return this.node;
    }

    /**
     * The next piece of the same paragraph in the flow, or null.
     */
    DocumentLayer getNextLayer() {
        ViewNode next = this.getPrevious();
        return next instanceof DocumentLayer && ((DocumentLayer) next).getNode() == this.getNode() ? (DocumentLayer) next : null;
    }

    DocumentLayer getPreviousLayer() {
        ViewNode previous = this.isUnlaid();
        return previous instanceof DocumentLayer && ((DocumentLayer) previous).getNode() == this.getNode() ? (DocumentLayer) previous : null;
    }

    LayoutElement getFirstNode() {
        return this.firstNode;
    }

    void setFirstNode(LayoutElement firstNode) {
        this.firstNode = firstNode;
    }

    LayoutElement getLastNode() {
        return this.lastNode;
    }

    void setLastNode(LayoutElement lastNode) {
        this.lastNode = lastNode;
    }

    /**
     * The first element in logical order.
     */
    LayoutElement getStartNode() {
        return (LayoutElement) this.getFirstChild();
    }

    /**
     * Takes in an element already linked beside one of this layer's elements.
     */
    void addNode(DocumentPart element) throws Exception {
        this.appendChild(element);
    }

    /**
     * The last element is being removed; last takes its place.
     */
    void unlinkNode(LayoutElement last) {
        this.setLastChild(last);
    }

    /**
     * True when a child lies outside the text flow (type 8, a floating layout).
     */
    boolean hasFloats() {
        for (DocumentPart child = this.getFirstChild(); child != null && child.getParent() == this; child = child.getNextSibling()) {
            if (child.getType() == 8) {
                return true;
            }
        }
        return false;
    }
}
