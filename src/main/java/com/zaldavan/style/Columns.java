/*
 * A nestable group of shapes (node type 17) that admits only children of node type 17 or 18.
 */
package com.zaldavan.style;

public class Columns extends Container {

    public Columns(Document2 container) {
        this(container, (byte) 1);
    }

    Columns(Document2 container, byte mode) {
        super(container, mode);
        this.setShapeType(-1);
    }

    @Override
    public boolean accept(ElementVisitor visitor) throws Exception {
        return this.acceptChildren(visitor);
    }

    @Override
    int checkBefore(ElementVisitor visitor) throws Exception {
        return visitor.visit(this);
    }

    @Override
    int checkAfter(ElementVisitor visitor) throws Exception {
        return visitor.leave(this);
    }

    @Override
    boolean acceptChild(BookmarkElement node) {
        switch(node.getNodeType()) {
            // 17 is this class's own type, so one group can hold another.
            case 17:
            case 18:
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getNodeType() {
        return 17;
    }

    /**
     * Whether a shape of the group, at any depth, holds text of its own (a text box).
     */
    boolean hasContent() {
        // Depth-first: a nested group answers by recursing, any other child by hasTextbox. The
        // first true stops the walk, and an empty group gives false.
        for (Container shape : getChildren()) {
            if (shape instanceof Columns ? ((Columns) shape).hasContent() : shape.hasTextbox()) {
                return true;
            }
        }
        return false;
    }
}
