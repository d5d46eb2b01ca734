/*
 * A match iterator that steps from each current node to its next element.
 */
package com.zaldavan.style;

class BlockArea extends SelectorMatchIterator {

    BlockArea(Attributes node, int type) {
        super(node, type);
    }

    @Override
    protected Attributes computeNext() {
        return this.getCurrent().getNextElement();
    }
}
