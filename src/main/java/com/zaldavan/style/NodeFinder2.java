package com.zaldavan.style;

/**
 * Finds FieldBegin or FieldSeparator handles by field ID
 * during document tree traversal.
 */
class NodeFinder2 extends ElementVisitor {

    private int id;
    private boolean isFirst;
    private FieldBegin first;
    private FieldSeparator second;

    /**
     * @param id The field ID to search for.
     * @param isFirst True means, we looking for the FieldBegin element,
     *                otherwise just the separator.
     */
    private NodeFinder2(int id, boolean isFirst) {
        this.id = id;
        this.isFirst = isFirst;
    }

    /**
     * Finds the first FieldBegin with the specified ID.
     *
     * @param node Root of the tree to search.
     * @param id The field ID.
     */
    static FieldBegin findFirst(BookmarkElement node, int id) throws Exception {
        // Returns null when no FieldBegin has the ID.
        NodeFinder2 finder = new NodeFinder2(id, true);
        node.accept(finder);
        return finder.first;
    }

    /**
     * Finds the separator of the field with the specified ID.
     *
     * @param node Root of the tree to search.
     * @param id The field ID.
     */
    static FieldSeparator findSecond(BookmarkElement node, int id) throws Exception {
        // findSecond rejects a null node explicitly.
        if (node == null) {
            throw new IllegalArgumentException("node");
        }

        NodeFinder2 finder = new NodeFinder2(id, false);
        node.accept(finder);
        return finder.second;
    }

    @Override
    public int visit(FieldBegin begin) {
        // A handle's position is matched against the ID. HandlePair.flushAll writes that position.
        // Only begins are matched when isFirst is set, and only separators otherwise.
        if (this.isFirst && (this.id == begin.getPosition())) {
            this.first = begin;
            return 2;
        }

        return 0;
    }

    @Override
    public int visit(FieldSeparator separator) {
        if (!this.isFirst && (this.id == separator.getPosition())) {
            this.second = separator;
            return 2;
        }

        return 0;
    }
}
