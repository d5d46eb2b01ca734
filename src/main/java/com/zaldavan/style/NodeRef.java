/*
 * Holds one layout view; NodeMover.exchange moves such refs between views and repoints each one at
 * its new holder.
 */
package com.zaldavan.style;

class NodeRef {

    private LayoutView node;

    NodeRef(LayoutView node) {
        this.setNode(node);
    }

    LayoutView getNode() {
        return this.node;
    }

    void setNode(LayoutView node) {
        this.node = node;
    }
}
