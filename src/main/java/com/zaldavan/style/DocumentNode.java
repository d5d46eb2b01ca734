package com.zaldavan.style;

/**
 * Layout part of one document node (a paragraph): owns the parts laid out for the node, and the
 * first of the node's layers (DocumentLayer), which follow each other through the flow.
 */
abstract class DocumentNode extends LinkedNodeList {

    private BookmarkElement node;
    private DocumentLayer layer;

    DocumentNode() {
    }

    DocumentNode(BookmarkElement node) {
        this.node = node;
    }

    BookmarkElement getNode() {
        return this.node;
    }

    /**
     * The first layer of this node in the flow, or null before the node is laid out.
     */
    DocumentLayer getLayer() {
        return this.layer;
    }

    void addLayer(DocumentLayer layer) {
        if (this.layer == null) {
            this.layer = layer;
        }
    }
}
