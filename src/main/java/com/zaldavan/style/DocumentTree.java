package com.zaldavan.style;

/**
 * The marks a document comparison leaves on the primary document's tree: content taken over from
 * the secondary document is marked inserted, content missing from it is marked deleted, each
 * stamped with the comparison's author and date. Inline nodes carry the marks in their run
 * properties (insertion first, deletion last); paragraph marks and notes carry them as their start
 * and end indexes.
 */
class DocumentTree {
    private DocumentTree() {
    }

    /** A copy of a node of the secondary document made for the primary document. */
    static BookmarkElement importNode(BookmarkElement node, RevisionOptions options, boolean deep) throws Exception {
        // The copy belongs to the primary document; the secondary node itself is left unchanged.
        return options.getPrimaryContext().copyNode(node, deep);
    }

    /** Imports the node and marks all of its content inserted. */
    static BookmarkElement attachNode(BookmarkElement node, RevisionOptions options, boolean deep) throws Exception {
        BookmarkElement imported = importNode(node, options, deep);
        applyNode(imported, options.getContext());
        return imported;
    }

    static void applyNode(BookmarkElement node, ChangeMetadata change) {
        mark(node, change, true);
    }

    static void clearNode(BookmarkElement node, ChangeMetadata change) {
        mark(node, change, false);
    }

    /** Marks a paragraph mark or note deleted. */
    static void clearMetadata(MetadataNode node, ChangeMetadata change) {
        // Type 1 marks a deletion, the same type mark uses for inline nodes.
        node.setEndIndex(new IndexedClone(1, change.getAuthor(), change.getDate()));
    }

    /**
     * An inline node takes the mark in its run properties and stops there; its children are not
     * visited. A MetadataNode that is also a BookmarkSource is marked and its children are walked
     * as well.
     */
    private static void mark(BookmarkElement node, ChangeMetadata change, boolean inserted) {
        if (node instanceof BaseLayoutEntity) {
            BorderProperties props = ((BaseLayoutEntity) node).getAttributesField();
            // An insertion goes in the first slot with type 0, a deletion in the last slot with
            // type 1.
            if (inserted)
                props.setFirst(new IndexedClone(0, change.getAuthor(), change.getDate()));
            else
                props.setLast(new IndexedClone(1, change.getAuthor(), change.getDate()));
            return;
        }
        if (node instanceof MetadataNode) {
            if (inserted)
                ((MetadataNode) node).setStartIndex(new IndexedClone(0, change.getAuthor(), change.getDate()));
            else
                clearMetadata((MetadataNode) node, change);
        }
        if (node instanceof BookmarkSource) {
            for (BookmarkElement child = ((BookmarkSource) node).getFirstChild(); child != null; child = child.getNextSibling())
                mark(child, change, inserted);
        }
    }

    /** Marks the field, from its start to its end, deleted. */
    static void update(FieldBase field, RevisionOptions options) {
        // Walks siblings from the start up to and including the end. When the end is not a
        // following sibling, it runs on to the last sibling.
        for (BookmarkElement node = field.getStart(); node != null; node = node.getNextSibling()) {
            clearNode(node, options.getContext());
            if (node == field.getEnd())
                break;
        }
    }

    /** Puts a copy of the secondary document's field, marked inserted, after the given node. */
    static void update(FieldBase field, BookmarkElement after, RevisionOptions options) throws Exception {
        for (BookmarkElement node = field.getStart(); node != null; node = node.getNextSibling()) {
            // Each copy is deep and goes in after the previous one, so the field keeps its node
            // order. after must have a parent.
            BookmarkElement copy = attachNode(node, options, true);
            after.getParent().insertAfter(copy, after);
            after = copy;
            if (node == field.getEnd())
                break;
        }
    }

    /** The node itself, or its ancestor that stands directly in a paragraph (8). */
    static BookmarkElement resolve(BookmarkElement node) {
        // Without a paragraph ancestor, this climbs to the topmost node and returns it.
        while (node.getParent() != null && node.getParent().getNodeType() != 8)
            node = node.getParent();
        return node;
    }
}
