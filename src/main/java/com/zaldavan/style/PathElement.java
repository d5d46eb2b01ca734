package com.zaldavan.style;

/**
 * The leading or trailing edge layout of a page box: its content is visited between the
 * handler's visit and leave.
 */
class PathElement extends ImageElement2 {
    PathElement(LayoutView path, SectionBreak box) {
        super(path);
    }

    @Override
    void accept(RenderHandler handler) throws Exception {
        handler.visit(this);
        acceptChain(handler, ((LayoutView) this.node).getFirstChild());
        handler.leave(this);
    }
}
