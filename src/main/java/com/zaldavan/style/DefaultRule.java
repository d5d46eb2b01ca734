package com.zaldavan.style;

/**
 * Rule with type code 35 that accepts any visitor and no child elements.
 */
class DefaultRule extends BookmarkSource {

    @Override
    public int getNodeType() {
        // Type code 35. It accepts any visitor, and acceptChild rejects every node, so it never
        // has children.
        return 35;
    }

    @Override
    public boolean accept(ElementVisitor visitor) {
        return true;
    }

    @Override
    int checkBefore(ElementVisitor visitor) {
        return 1;
    }

    @Override
    int checkAfter(ElementVisitor visitor) {
        return 1;
    }

    @Override
    boolean acceptChild(BookmarkElement node) {
        return false;
    }
}
