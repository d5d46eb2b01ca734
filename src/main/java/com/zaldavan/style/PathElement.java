package com.zaldavan.style;

/**
 * The leading or trailing edge layout of a page box: its content is visited between the
 * handler's visit and leave.
 */
class PathElement extends ImageElement2 {
    private final SectionBreak box;

    PathElement(LayoutView path, SectionBreak box) {
        super(path);
        this.box = box;
    }

    /** True for the box's leading edge (its start path); the trailing edge is the open one. */
    boolean isClosed() {
        // Reference comparison: only the box's own start path object counts as the leading edge.
        return this.node == this.box.getStartPath();
    }

    @Override
    void accept(RenderHandler handler) throws Exception {
        handler.visit(this);
        // Children are visited between visit and leave, so the handler sees them nested inside
        // this edge.
        acceptChain(handler, ((LayoutView) this.node).getFirstChild());
        handler.leave(this);
    }
}
