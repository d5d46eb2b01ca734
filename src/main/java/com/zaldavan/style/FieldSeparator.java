/*
 * Marks the separator of a field range (node type 12, next to FieldBegin's 11). It is paired with
 * its begin only through the shared position. getBegin searches the document for it on every call,
 * with no caching, and the ordinal mirrors the position.
 */
package com.zaldavan.style;

public class FieldSeparator extends BookmarkElement implements NumberingRef {
    private int position;

    FieldSeparator(Document2 document) {
        super(document);
    }

    FieldSeparator(Document2 document, int position) {
        super(document);
        this.position = position;
    }

    public FieldBegin getBegin() throws Exception {
        // Finds the begin node whose position equals this separator's.
        return NodeFinder2.findFirst(getDocument(), getPosition());
    }

    @Override
    public boolean accept(ElementVisitor visitor) throws Exception {
        return finish(visitor.visit(this));
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int value) {
        this.position = value;
    }

    @Override
    public int getNodeType() {
        return 12;
    }

    @Override
    @Unstable
    @Deprecated
    public int getOrdinal() {
        return getPosition();
    }

    @Override
    @Unstable
    @Deprecated
    public void setOrdinal(int value) {
        this.position = value;
    }
}
