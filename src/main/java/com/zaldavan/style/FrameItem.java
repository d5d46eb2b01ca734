package com.zaldavan.style;

import java.util.ArrayList;

/**
 * A layout row (part type 2): the frame of a section's text column in which the flow parts
 * (FlowContainer) of its stories are laid out. The frames of one section are the siblings in
 * their SectionLayout's item list; the columns created together form a column group that shares
 * its first column.
 */
class FrameItem extends LayoutNode {
    private FrameItem firstColumn;
    private NodeIterator iterator;

    @Override
    int getType() {
        return 2;
    }

    SectionLayout getSectionLayout() {
        return (SectionLayout) getContext();
    }

    /**
     * The first frame of this frame's column group (the first column points at itself); null
     * once the frame has been detached from its section.
     */
    FrameItem getFirstColumn() {
        return firstColumn;
    }

    void setFirstColumn(FrameItem value) {
        firstColumn = value;
    }

    boolean isFirstColumn() {
        return firstColumn == this;
    }

    boolean hasColumnGroup() {
        return firstColumn != null;
    }

    /**
     * The frames of this frame's column group in order, from its first column on.
     */
    ArrayList getColumnGroup() {
        ArrayList group = new ArrayList();
        for (DocumentPart part = firstColumn; isInGroup(part); part = part.nextSibling) {
            group.add(part);
        }
        return group;
    }

    /**
     * The first frame after this frame's column group, or null.
     */
    FrameItem getNextAfterGroup() {
        DocumentPart part = nextSibling;
        while (isInGroup(part)) {
            part = part.nextSibling;
        }
        return part instanceof FrameItem ? (FrameItem) part : null;
    }

    /**
     * The flow part of the main story laid out in this frame (see NodeCursor2), or null.
     */
    NodeIterator getIterator() {
        return iterator;
    }

    void setIterator(NodeIterator value) {
        iterator = value;
    }

    FrameItem getPrevFrame() {
        return previousSibling instanceof FrameItem ? (FrameItem) previousSibling : null;
    }

    private boolean isInGroup(DocumentPart part) {
        return firstColumn != null && part instanceof FrameItem && ((FrameItem) part).firstColumn == firstColumn;
    }
}
