package com.zaldavan.style;

/**
 * A frame of a page: its content is visited between the handler's visit and leave, so that it
 * draws inside the group that the frame opens.
 */
class SaveState extends ImageElement2 {
    SaveState(FrameItem frame) {
        super(frame);
    }

    @Override
    void accept(RenderHandler handler) throws Exception {
        handler.visit(this);
        // The children are walked after visit and before leave, so they draw inside the frame's
        // group.
        acceptChain(handler, ((FrameItem) this.node).getFirstChild());
        handler.leave(this);
    }
}
