package com.zaldavan.style;

abstract class ViewNode extends LayoutNode {

    private DocumentSettings layoutInfo;
    private int explicitWidth = Integer.MIN_VALUE;
    /**
     * The view this one is linked to in the flow; NodeLocator takes it before searching.
     */
    ViewNode link;

    /**
     * Requires this node to be last in its list. It is refused when it is both newNode's first
     * child and the first node of newNode's row section; otherwise the context decides.
     */
    boolean isAllowedAfter(LayoutView newNode) throws Exception {
        if (!this.isLastInList()) {
            return false;
        }
        if (newNode != null && this == newNode.getFirstChild()
                && this == newNode.findTableRow().getSection().getFirstNode()) {
            return false;
        }
        return this.getContext().allowsPlacement();
    }

    /** The part type of this view (32 for a paragraph piece, 8 for a table block). */
    int getKind() {
        return this.getType();
    }

    /** How far the view's content reaches across (GridMath.computeMargin, a cell's content width). */
    int getInsetHeight() throws Exception {
        return this.getWidth();
    }

    LayoutNode getMetrics() {
        return (LayoutNode) this.getParent();
    }

    /**
     * Goes through resolveLayout, so subclasses can replace what getLayout returns.
     */
    DocumentSettings getLayout() {
        return this.resolveLayout();
    }

    void setLayout(DocumentSettings layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    protected DocumentSettings resolveLayout() {
        return this.layoutInfo;
    }

    int getLeading() throws Exception {
        return this.getLayout() != null ? this.getLayout().getFontMetrics().getRoundedLeading() : 0;
    }

    /**
     * Priority: explicit width, then layout width, then the metrics level. Integer.MIN_VALUE means
     * unset at both levels, so setWidth2(Integer.MIN_VALUE) removes the override.
     */
    int getWidth3() {
        if (this.explicitWidth != Integer.MIN_VALUE) {
            return this.explicitWidth;
        }
        if (this.getLayout() != null && this.getLayout().getWidth() != Integer.MIN_VALUE) {
            return this.getLayout().getWidth();
        }
        return this.getMetrics().getLevel();
    }

    void setWidth2(int width) {
        this.explicitWidth = width;
    }

    /**
     * A view with no content (no child laid out in it).
     */
    boolean isBlank() {
        return this.isEmpty();
    }

    /**
     * Whether this view joins next into one piece; null stands for the view laid out after it.
     */
    boolean canJoin(ViewNode next) throws Exception {
        return this.canCombine() && (next == null || next == this.getPrevious());
    }

    /**
     * The last piece of what it lays out: no later view continues it.
     */
    boolean isFinal() throws Exception {
        return !this.canCombine();
    }

    abstract ViewNode getPrevious();

    abstract ViewNode isUnlaid();

    abstract boolean canCombine() throws Exception;

    /**
     * Follows getPrevious. Nodes without a parent, or whose parent has type 256 or 512, are
     * skipped; the first node with this parent is returned. Any other parent type ends the search
     * with null.
     */
    @Override
    DocumentPart getNextSibling() {
        ViewNode next = this;
        while (true) {
            next = next.getPrevious();
            if (next == null) {
                return null;
            }
            if (next.getParent() == null) {
                continue;
            } else if (next.getParent() == this.getParent()) {
                return next;
            } else if (next.getParent().getType() != 256
                    && next.getParent().getType() != 512) {
                return null;
            }
        }
    }

    /**
     * Same walk as getNextSibling, but along isUnlaid.
     */
    @Override
    DocumentPart getPreviousSibling() {
        ViewNode previous = this;
        while (true) {
            previous = previous.isUnlaid();
            if (previous == null) {
                return null;
            }
            if (previous.getParent() == null) {
                continue;
            } else if (previous.getParent() == this.getParent()) {
                return previous;
            } else if (previous.getParent().getType() != 256
                    && previous.getParent().getType() != 512) {
                return null;
            }
        }
    }
}
