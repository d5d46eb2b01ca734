package com.zaldavan.style;

import imaging.Cast;

/**
 * Layout of one paragraph on one page or column (type 32). Its children are the paragraph's layout
 * elements; a paragraph split over pages has one layer per piece, each reached from the one
 * before it in the flow.
 */
abstract class DocumentLayer extends ViewNode {

    /** The compatibility options of the document this layer is laid out for. */
    @Override
    CompatSettings getStyle() {
        // The cast holds only if the base node's style is CompatSettings.
        return (CompatSettings) super.getStyle();
    }

    private final DocumentNode node;
    /**
     * Bounds of the run list in display order, set by RunMerger; right-to-left layers reverse it.
     */
    private LayoutElement firstNode;
    private LayoutElement lastNode;
    /** Set by layout while the section that this piece opens is still to be placed; false by default. */
    private boolean pendingSection;
    /** Cleared by layout for a piece not yet given a position of its own; true keeps getX as its left. */
    private boolean placed = true;
    /** How far layout moved the piece down after placing it (twips); 0 until set. */
    private int verticalShift;
    /** The field whose result holds this piece's paragraph; null until layout sets it. */
    private FieldBase field;

    DocumentLayer(DocumentNode node) {
        this.node = node;
        // Registers itself, so each new layer is added to its node's layers.
        node.addLayer(this);
    }

    @Override
    int getType() {
        return 32;
    }

    DocumentNode getNode() {
        return this.node;
    }

    /**
     * The next piece of the same paragraph in the flow, or null.
     */
    DocumentLayer getNextLayer() {
        // The following node in the flow is getPrevious (as getFollowing uses it); only a piece of
        // the same paragraph counts.
        ViewNode next = this.getPrevious();
        return next instanceof DocumentLayer && ((DocumentLayer) next).getNode() == this.getNode() ? (DocumentLayer) next : null;
    }

    /**
     * True when the paragraph goes on in a later piece (it is split over pages or columns).
     */
    boolean isContinued() {
        return this.getNextLayer() != null;
    }

    /**
     * The last layer of the run of paragraphs that share this paragraph's border box (each joined
     * to the next, DocumentNode.isJoined) within the same parent: the box ends at its bottom.
     */
    DocumentLayer getParentLayer() {
        DocumentLayer last = this;
        // A piece that continues ends the box: a split paragraph's border box ends at the split.
        while (last.getNextLayer() == null && last.getNode().isJoined(true)) {
            DocumentLayer next = ((DocumentNode) last.getNode().getNext()).getLayer();
            // Stops at a next paragraph not yet laid out or placed in another parent (page, column
            // or cell).
            if (next == null || next.getParent() != last.getParent())
                break;
            last = next;
        }
        return last;
    }

    DocumentLayer getPreviousLayer() {
        // The preceding node in the flow is isUnlaid (as getPreceding uses it).
        ViewNode previous = this.isUnlaid();
        return previous instanceof DocumentLayer && ((DocumentLayer) previous).getNode() == this.getNode() ? (DocumentLayer) previous : null;
    }

    LayoutElement getFirstNode() {
        return this.firstNode;
    }

    void setFirstNode(LayoutElement firstNode) {
        this.firstNode = firstNode;
    }

    LayoutElement getLastNode() {
        return this.lastNode;
    }

    void setLastNode(LayoutElement lastNode) {
        this.lastNode = lastNode;
    }

    /**
     * The first element in logical order.
     */
    LayoutElement getStartNode() {
        return (LayoutElement) this.getFirstChild();
    }

    /**
     * Takes in an element already linked beside one of this layer's elements.
     */
    void addNode(DocumentPart element) throws Exception {
        this.appendChild(element);
    }

    /**
     * The last element is being removed; last takes its place.
     */
    void unlinkNode(LayoutElement last) {
        // Only the layer's last-child link moves here; nothing else is unlinked.
        this.setLastChild(last);
    }

    /**
     * True when a child lies outside the text flow (type 8, a floating layout).
     */
    boolean hasFloats() {
        // The sibling chain runs on past this layer's own children, so the walk stops at the first
        // child whose parent is another node.
        for (DocumentPart child = this.getFirstChild(); child != null && child.getParent() == this; child = child.getNextSibling()) {
            if (child.getType() == 8) {
                return true;
            }
        }
        return false;
    }

    /** True when one of the layer's elements is text (FieldTypes.isTextual: not a space, tab or mark). */
    boolean hasText() throws Exception {
        for (DocumentPart child = this.getFirstChild(); child != null && child.getParent() == this; child = child.getNextSibling()) {
            // Stops where the layer's own children end, as in hasFloats.
            if (child instanceof LayoutElement && FieldTypes.isTextual(((LayoutElement) child).getTypeCode())) {
                return true;
            }
        }
        return false;
    }

    /** True when one of the layer's elements is a line, page or column break (FieldTypes.isInlineBreak). */
    boolean hasBreak() throws Exception {
        for (DocumentPart child = this.getFirstChild(); child != null && child.getParent() == this; child = child.getNextSibling()) {
            if (child instanceof LayoutElement && FieldTypes.isInlineBreak(((LayoutElement) child).getTypeCode())) {
                return true;
            }
        }
        return false;
    }

    /** True when the paragraph is collapsed into the next one (its mark is hidden; DocumentNode.isCollapsed). */
    boolean isCollapsed() {
        return this.getNode().isCollapsed();
    }

    /** True for a piece of a paragraph that stands in a table cell (nested in a table). */
    boolean isNested() {
        // Cast.as gives null for a node that is not a paragraph, which counts as not nested.
        Document3 paragraph = Cast.as(this.getNode().getNode(), Document3.class);
        return paragraph != null && paragraph.isInCell();
    }

    DocumentNode getDocumentNode() {
        return this.getNode();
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

    /**
     * True for a piece of a right-to-left paragraph (paragraph property 1560 resolved through its
     * styles): its runs are laid out in reverse and its indents mirrored.
     */
    boolean isRtl() throws Exception {
        Document3 paragraph = Cast.as(this.getNode().getNode(), Document3.class);
        // Flag 1 brings in the document defaults, so the property resolves to a value for the
        // Boolean cast.
        return paragraph != null && ((Boolean) paragraph.getRun(1).getOrDefault(1560)).booleanValue();
    }

    /** The page setup of the section whose page this piece is laid out on. */
    PageSetup getSectionProps() throws Exception {
        // Needs the piece to be on a page (isPaginated); getSection is null otherwise. The same
        // holds for the page width and height.
        return this.getSection().getPageSetup();
    }

    /**
     * The page-layout settings of the document laid out (its multiple-pages layout decides which
     * side is outside on a page: ParagraphMarkerPass revision bars).
     */
    FormatState getNumbering() {
        return this.getDocument().getContentModel().getPageSetup();
    }

    /** The width of the page this piece is laid out on. */
    int getPageWidth() throws Exception {
        return this.getSection().getWidth();
    }

    /** The height of the page this piece is laid out on. */
    int getPageHeight() throws Exception {
        return this.getSection().getHeight();
    }

    /** The first element of the span in logical order. */
    LayoutElement getStartItem() {
        return this.getStartNode();
    }

    /** The last element of the span in logical order. */
    LayoutElement getEndItem() {
        return (LayoutElement) this.getLastChild();
    }

    /**
     * The tab context of this piece's paragraph (tab stops and indents resolved through its styles).
     */
    TabInfo getTableInfo() throws Exception {
        Document3 paragraph = Cast.as(this.getNode().getNode(), Document3.class);
        // A node that is not a paragraph gets empty properties, so default tab stops and indents.
        return new TabInfo(paragraph != null ? paragraph.getRun(1) : new CharacterRun());
    }

    /**
     * True for the first piece of the paragraph, the one its first line (and first-line indent) is on.
     */
    boolean isFirstInTable() {
        // The first piece is the one with no previous layer of the same paragraph.
        return this.getPreviousLayer() == null;
    }

    /**
     * The border widths and spacing above and below, from the paragraph's layout format.
     */
    ParagraphSpacing getSpacing() {
        return new ParagraphSpacing(this.getNode().getFormat());
    }

    /**
     * The borders around this piece, drawn from its paragraph's border format.
     */
    BorderInsets getBorders() {
        return new BorderInsets(this);
    }

    /** A paragraph piece reaches as far as its laid-out elements (GridMath.computeMargin). */
    @Override
    int getInsetHeight() throws Exception {
        return measureExtent(this);
    }

    /**
     * How far the laid-out elements reach: the greatest right edge among the layer's children.
     */
    static int measureExtent(DocumentLayer layer) throws Exception {
        // Starts at 0: an empty layer measures 0, and right edges below 0 do not lower it.
        int extent = 0;
        for (DocumentPart child = layer.getFirstChild(); child != null && child.getParent() == layer; child = child.getNextSibling()) {
            extent = Math.max(extent, child.getRight());
        }
        return extent;
    }

    /** The content laid out in this piece: its first element; null while the piece is empty. */
    DocumentPart getContent() {
        return this.getFirstChild();
    }

    boolean hasPendingSection() {
        return this.pendingSection;
    }

    void setPendingSection(boolean pendingSection) {
        this.pendingSection = pendingSection;
    }

    boolean isPlaced() {
        return this.placed;
    }

    void setPlaced(boolean placed) {
        this.placed = placed;
    }

    int getVerticalShift() {
        return this.verticalShift;
    }

    void setVerticalShift(int verticalShift) {
        this.verticalShift = verticalShift;
    }

    /** True while the piece is laid out on a page (a section break, type 1, holds it). */
    boolean isPaginated() {
        return this.getSection() != null;
    }

    FieldBase getField() {
        return this.field;
    }

    void setField(FieldBase field) {
        this.field = field;
    }

    /** The field whose result holds the paragraph (getField). */
    FieldBase getOwnerField() {
        return this.getField();
    }
}
