package com.zaldavan.style;

/**
 * Base class for story nodes kept in a linked list.
 */
abstract class LayoutNode2 extends LinkedNodeList {

    private LayoutView left;
    private LayoutView right;

    /**
     * Cached copy of referenced node.
     */
    private LayoutElement cachedNode;

    @Override
    int getListKind() {
        return 2;
    }

    @Override
    LayoutView createView(DocumentPart sy) throws Exception {
        return getContainer().createView(sy);
    }

    @Override
    DocumentPart getLeft() {
        return left;
    }

    /**
     * Accepts only LayoutView parts. Any other DocumentPart throws ClassCastException, and
     * setRight behaves the same way.
     */
    @Override
    void setLeft(DocumentPart sy) {
        left = (LayoutView) sy;
    }

    @Override
    DocumentPart getRight() {
        return right;
    }

    @Override
    void setRight(DocumentPart sy) {
        right = (LayoutView) sy;
    }

    /** The first and the last item of the story; a section keeps its frames there. */
    DocumentPart getFirstItem() {
        return getFirstChild();
    }

    void setFirstItem(DocumentPart value) {
        setFirstChild(value);
    }

    DocumentPart getLastItem() {
        return getLastChild();
    }

    void setLastItem(DocumentPart value) {
        setLastChild(value);
    }

    /** Takes source as the properties this story is built from, e.g. a section's page setup. */
    void insertNode(CachedValue source) throws Exception {
        setAttributes(source);
    }

    CachedValue getSource() {
        return getAttributes();
    }

    boolean isEmpty() {
        return null == getFirstItem();
    }

    /** Forgets the layout of the story, which is then laid out again. */
    void reset() {
        invalidate();
    }

    LayoutNode2 getPreviousStory() {
        return (LayoutNode2) getPrevious();
    }

    LayoutNode2 getNextStory() {
        return (LayoutNode2) getNext();
    }

    AbstractPart asTextNode() {
        return (AbstractPart) getContainer();
    }

    /**
     * Types 6–11 share LayoutHolder and 12–15 share StoryPartResolver. Any type outside 1–15
     * throws.
     */
    static LayoutNode2 create(int storyType) {
        switch (storyType) {
            case StoryType.MAIN_TEXT:
                return new SectionLayout();
            case StoryType.FOOTNOTES:
                return new StoryPart();
            case StoryType.ENDNOTES:
                return new EncryptionSettings();
            case StoryType.COMMENTS:
                return new AnnotationPart();
            case StoryType.TEXTBOX:
                return new ChildAttacher();
            case StoryType.EVEN_PAGES_HEADER:
            case StoryType.PRIMARY_HEADER:
            case StoryType.EVEN_PAGES_FOOTER:
            case StoryType.PRIMARY_FOOTER:
            case StoryType.FIRST_PAGE_HEADER:
            case StoryType.FIRST_PAGE_FOOTER:
                return new LayoutHolder();
            case StoryType.FOOTNOTE_SEPARATOR:
            case StoryType.FOOTNOTE_CONTINUATION_SEPARATOR:
            case StoryType.ENDNOTE_SEPARATOR:
            case StoryType.ENDNOTE_CONTINUATION_SEPARATOR:
                return new StoryPartResolver();
            default:
                throw new IllegalArgumentException("Parameter name: storyType");
        }
    }

    /**
     * Returns the node associated with this entry.
     */
    protected LayoutElement getNode() {
        // Fetched once from the container's part key, which also registers this story on that key.
        // After clearNode the next call fetches and registers again. The container must be a
        // DocumentNode whose key is a PartKey.
        if (cachedNode == null) {
            PartKey sp = (PartKey) ((DocumentNode) getContainer()).getLastElement();
            cachedNode = sp.getHostNode();
            sp.setStory(this);
        }
        return cachedNode;
    }

    /**
     * Clears cached data.
     */
    protected void clearNode() {
        cachedNode = null;
    }
}
