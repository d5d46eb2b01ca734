/*
 * A chain link that puts " + " before the wrapped selector's name and CSS text, and matches
 * through a ParentNodeWindow started at the node with type 0.
 */
package com.zaldavan.style;

class AttributeSelector extends ChainLink {

    public AttributeSelector(SelectorBase chain) {
        super(chain);
    }

    @Override
    String getName() {
        return " + " + this.selector.name();
    }

    @Override
    String getSelectorText() {
        return " + " + this.selector.toCss();
    }

    @Override
    SelectorMatchIterator matchStep(Attributes node) {
        return new ParentNodeWindow(node, 0);
    }
}
