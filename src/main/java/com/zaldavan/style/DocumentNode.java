package com.zaldavan.style;

import imaging.Cast;

/**
 * Layout part of one document node (a paragraph): owns the parts laid out for the node, and the
 * first of the node's layers (DocumentLayer), which follow each other through the flow.
 */
abstract class DocumentNode extends LinkedNodeList {

    private BookmarkElement node;
    private DocumentLayer layer;

    DocumentNode() {
    }

    DocumentNode(BookmarkElement node) {
        this.node = node;
    }

    /** A paragraph's layout part is of type 32, as the layers laid out for it are. */
    @Override
    int getType() {
        return 32;
    }

    BookmarkElement getNode() {
        return this.node;
    }

    /** The interned paragraph format of this node's layout (its attributes, as a cell's are). */
    ParagraphFormat getFormat() {
        return (ParagraphFormat) this.getAttributes();
    }

    /** The paragraph's left indent. */
    int getPaddingLeft() {
        return this.getFormat().getIndentLeft();
    }

    /** The paragraph's right indent. */
    int getPaddingRight() {
        return this.getFormat().getIndentRight();
    }

    /** The first-line indent; negative for a hanging indent. */
    int getIndent() {
        return this.getFormat().getIndentFirst();
    }

    /**
     * The first layer of this node in the flow, or null before the node is laid out.
     */
    DocumentLayer getLayer() {
        return this.layer;
    }

    /**
     * Only the first call sets the layer; later layers are reached from it through getNextLayer,
     * so passing them here changes nothing.
     */
    void addLayer(DocumentLayer layer) {
        if (this.layer == null) {
            this.layer = layer;
        }
    }

    /**
     * The last layer of this node in the flow (the piece on the latest page), or null before the
     * node is laid out.
     */
    DocumentLayer getLastPart() {
        // Walks the whole layer chain on every call, so the cost grows with the number of pages
        // the paragraph spans.
        DocumentLayer last = this.layer;
        while (last != null && last.getNextLayer() != null) {
            last = last.getNextLayer();
        }
        return last;
    }

    /** The paragraph that owns this layout part, or null for another kind of node. */
    Document3 getOwnerNode() {
        return Cast.as(this.node, Document3.class);
    }

    /** The first view made for this node (LayoutOwner.getLeft). */
    DocumentPart getLeading() {
        return this.getLeft();
    }

    /** The last view made for this node (LayoutOwner.getRight). */
    DocumentPart getTrailing() {
        return this.getRight();
    }

    /** The first laid-out part of this node: its first layer. */
    DocumentPart getStartNode() {
        return this.layer;
    }

    /** The last laid-out part of this node: its last layer. */
    DocumentPart getEndNode() {
        return this.getLastPart();
    }

    /** The node's first element in logical order (its first layer's first), or null before layout. */
    LayoutElement getFirstElement() {
        return this.layer == null ? null : this.layer.getStartItem();
    }

    /** The node's last element in logical order (its last layer's last), or null before layout. */
    LayoutElement getLastElement() {
        // A non-null first layer means getLastPart returns at least that layer, so getEndItem is
        // never called on null here.
        return this.layer == null ? null : this.getLastPart().getEndItem();
    }

    /** The element that follows this node's last element (where a walk over its elements ends). */
    LayoutElement next() {
        LayoutElement last = this.getLastElement();
        return last == null ? null : last.getNext();
    }

    /** The story (section, note, comment or header/footer story) that this node lies in. */
    LayoutNode2 getLayoutNode() {
        LayoutOwner owner = this.getContainer();
        // Climbs past cells and other containers until a story is found; with none, the loop ends
        // on null and the cast returns null.
        while (owner != null && !(owner instanceof LayoutNode2)) {
            owner = owner.getContainer();
        }
        return (LayoutNode2) owner;
    }

    /** The table cell that holds this node directly; null outside a cell. */
    LayoutBlock getBlock() {
        return Cast.as(this.getContainer(), LayoutBlock.class);
    }

    /**
     * True when the node is a paragraph whose mark is a tracked deletion (its mark run properties
     * carry the deletion revision, as TableValidator reads them).
     */
    boolean isDeleted() {
        Document3 paragraph = Cast.as(this.node, Document3.class);
        return paragraph != null && paragraph.isDeleted();
    }

    /**
     * True when the node is a paragraph whose mark is hidden text (mark run property 130, w:vanish
     * / RTF \v): its borders are not drawn.
     */
    boolean isHidden() {
        Document3 paragraph = Cast.as(this.node, Document3.class);
        return paragraph != null && paragraph.getBreakFont().isHidden();
    }

    /**
     * True when the paragraph's mark is hidden and another node follows: the paragraph is laid out
     * as one with the next, so its own layout is skipped.
     */
    boolean isCollapsed() {
        // The last node in the list is always laid out on its own, even when its mark is hidden,
        // since nothing follows to take it in.
        return this.isHidden() && this.getNext() != null;
    }

    /**
     * True when the next node (next true) or the previous node (next false) is a paragraph with the
     * same borders, so that the two share one border box.
     */
    boolean isJoined(boolean next) {
        LayoutOwner other = next ? this.getNext() : this.getPrevious();
        // A null neighbour, or one that is not a DocumentNode such as a table, never joins;
        // borders are compared with equals, so equal values join even as separate objects.
        return other instanceof DocumentNode && this.getFormat().getBorders().equals(((DocumentNode) other).getFormat().getBorders());
    }
}
