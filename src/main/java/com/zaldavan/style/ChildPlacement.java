/*
 * Finds the view that a break at a given height falls in, and the kind of break. For a type 32
 * parent, a ChildLookup made on first use and then reused picks the child. Otherwise the parent, a
 * FloatingLayout, is its own child. Heights are passed on relative to the child's y.
 */
package com.zaldavan.style;

class ChildPlacement {

    private ViewNode child;
    private int breakType;
    private ChildLookup childLookup;

    void place(ViewNode parent, int height, boolean limitFirst) throws Exception {
        int type = parent.getType();

        if (type == 32) {
            if (this.childLookup == null) {
                this.childLookup = new ChildLookup();
            }
            this.child = this.childLookup.findChild((DocumentLayer) parent, height);
            // When the parent has no parent of its own, only the child is set; breakType keeps its
            // value from the previous call.
            if (null == parent.getParent()) {
                return;
            }
            this.breakType = Checker.getBreakType((Span) this.child,
                    height - this.child.getY(), limitFirst);
            return;
        }

        FloatingLayout frame = (FloatingLayout) parent;
        boolean forcedBreak = ForcedBreak.isForced(frame);
        this.child = parent;
        // A forced break gives 9; otherwise WrapLayout decides.
        this.breakType = forcedBreak ? 9 : WrapLayout.computeWrap(frame,
                height - this.child.getY(), limitFirst);

        // Break type 5 is also recorded on the frame itself.
        if (this.breakType == 5) {
            frame.setBreakType(5);
        }
    }

    ViewNode getChild() {
        return this.child;
    }

    int getBreakType() {
        return this.breakType;
    }
}
