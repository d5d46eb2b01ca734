/*
 * A header or footer story whose stored kind is its HeaderFooterType shifted up by six;
 * getBorderStyle undoes the shift, and visibility is set through whether the story has children.
 * Visitors reach it before and after its children through checkBefore and checkAfter.
 */
package com.zaldavan.style;

public class CellRange extends FieldContainer {

    public CellRange(Document2 document, int type) {
        super(document, toStoryType(type));
    }

    @Override
    public int getNodeType() {
        return 4;
    }

    /**
     * The story kinds of the six header and footer types follow the body (1), notes (2, 3),
     * comments (4) and text boxes (5): even header 6, primary header 7 ... first footer 11.
     */
    private static int toStoryType(int headerFooterType) {
        return headerFooterType + 6;
    }

    private static int fromStoryType(int storyType) {
        return storyType - 6;
    }

    public ElementWrapper getParentWrapper() {
        return (ElementWrapper)getParent();
    }

    public int getBorderStyle() {
        return fromStoryType(super.getKind());
    }

    /**
     * True for the three header types (0, 1 and 4) and false for the footers, whatever the
     * children are.
     */
    public boolean isVisible() {
        return this.getBorderStyle() == HeaderFooterType.HEADER_PRIMARY || this.getBorderStyle() == HeaderFooterType.HEADER_FIRST || this.getBorderStyle() == HeaderFooterType.HEADER_EVEN;
    }

    public boolean hasContent() {
        return !this.hasChildren();
    }

    /**
     * true clears all children; false adds one empty Document3 only when there are none, so
     * repeated calls never stack paragraphs.
     */
    public void setVisible(boolean value) {
        if (value) {
            this.removeChildren();
        } else if (!this.hasChildren()) {
            this.appendChild(new Document3(this.getDocument()));
        }

    }

    /** Replaces the children with the one given paragraph. */
    void setContent(Document3 paragraph) {
        // Clearing first leaves exactly one child afterward.
        this.removeChildren();
        this.appendChild(paragraph);
    }

    @Override
    public boolean accept(ElementVisitor visitor) throws Exception {
        return acceptChildren(visitor);
    }

    @Override
    int checkBefore(ElementVisitor visitor) throws Exception {
        return visitor.visit(this);
    }

    @Override
    int checkAfter(ElementVisitor visitor) throws Exception {
        return visitor.leave(this);
    }
}
