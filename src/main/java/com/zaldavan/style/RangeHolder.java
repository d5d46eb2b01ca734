package com.zaldavan.style;

/**
 * The main text of a section: the body node (type 3), a child of its section.
 */
public class RangeHolder extends FieldContainer {

    /** The paragraph that imported drawing elements of this body are gathered in, made on demand. */
    private Document3 container;

    public RangeHolder(Document2 document) {
        // Kind 1: the main text story.
        super(document, StoryType.MAIN_TEXT);
    }

    @Override
    public int getNodeType() {
        return 3;
    }

    /** The section this body belongs to, or null while it stands alone. */
    public ElementWrapper getParentSection() {
        // Only a section can be the parent; a parent of any other type fails the cast.
        return (ElementWrapper) getParent();
    }

    Document3 getContainer() {
        return container;
    }

    void setContainer(Document3 container) {
        this.container = container;
    }

    /** The gathering paragraph, made now when none was, that the reader appends when the body ends. */
    Document3 getTrailingNode() {
        // Made on first use and kept, so later calls return the same paragraph; setContainer can
        // replace it.
        if (container == null) {
            container = new Document3(getDocument());
        }
        return container;
    }

    /** The body ends with a paragraph: one is appended when its last paragraph is not its last child. */
    void finish() {
        StyleFactory.endWithParagraph(this, getFieldEnd());
    }

    @Override
    public boolean accept(ElementVisitor visitor) throws Exception {
        // Only the children are walked here; the body's own visit and leave calls come through
        // checkBefore and checkAfter.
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
