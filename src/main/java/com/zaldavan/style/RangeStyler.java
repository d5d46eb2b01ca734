/*
 * Walks a range and resolves the given attributes against each leaf and each entered node; execute
 * runs the walk, and the callbacks do the work.
 */
package com.zaldavan.style;

class RangeStyler extends NodeWalker {
    private ElementFilter attributes;

    RangeStyler(ListItemSource range, ElementFilter src) {
        super(range);
        this.attributes = src;
    }

    void execute() throws Exception {
        walk();
    }

    @Override
    protected void onLeaf() throws Exception {
        applyStyle();
    }

    @Override
    protected void onEnter() throws Exception {
        applyStyle();
    }

    private void applyStyle() throws Exception {
        resolve(current(), attributes, null, false, true);
    }

}
