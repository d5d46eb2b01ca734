package com.zaldavan.style;

/**
 * A paragraph's layout piece as the page layout sees it (type 32): it lies in its owner's flow and
 * is followed in the flow by the next span, whichever paragraph that belongs to.
 */
abstract class Span extends DocumentLayer {

    Span(DocumentNode node) {
        super(node);
    }

    DocumentNode getDocumentNode() {
        return this.getNode();
    }

    /** The paragraph format of the paragraph this span lays out. */
    CharacterRun getParagraphFormat() {
        return ((Document3) this.getNode().getNode()).getParagraphFormat();
    }

    /**
     * The table row (type 2) this span lies in, or null outside tables.
     */
    FrameItem getOwnerRow() {
        return (FrameItem) this.findAncestor(2);
    }

    boolean isLastChild() {
        return null != this.getParent() && this.getParent().getLastChild() == this;
    }

    ViewNode getFollowing() {
        return this.getPrevious();
    }

    ViewNode getPreceding() {
        return this.isUnlaid();
    }

    /**
     * The next span in the flow, or null when the flow goes on with something else or ends.
     */
    Span getNext() {
        ViewNode next = this.getPrevious();
        return next instanceof Span ? (Span) next : null;
    }

    /**
     * The page (type 1) this span is laid out on, or null while it is not on one.
     */
    SectionBreak getSection() {
        return (SectionBreak) this.findAncestor(1);
    }

    /** The first element of the span in logical order. */
    LayoutElement getStartItem() {
        return this.getStartNode();
    }

    /** The last element of the span in logical order. */
    LayoutElement getEndItem() {
        return (LayoutElement) this.getLastChild();
    }
}
