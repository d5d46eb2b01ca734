package com.zaldavan.style;

import imaging.DateTimeValue;

/**
 * Live revision tracking of the document tree: the marks that removed and inserted inline nodes
 * get while the document tracks revisions.
 */
class RevisionMarker {

    private RevisionMarker() {
    }

    /**
     * While revisions are tracked, a removed inline node stays in the tree with a deletion mark;
     * one that is itself a tracked insertion is removed for good. Other nodes are removed.
     */
    static boolean isTrackedRemoval(BookmarkElement node) {
        if (!(node instanceof BaseLayoutEntity)) {
            return false;
        }
        BorderProperties props = ((BaseLayoutEntity) node).getAttributesField();
        // A node that is itself a tracked insertion (first mark set) is not kept: false tells the
        // caller to remove it outright.
        if (props.getFirst() != null) {
            return false;
        }
        // An existing deletion mark keeps its author and date. Only an unmarked node gets a new
        // one, stamped now.
        if (props.getLast() == null) {
            props.setLast(new IndexedClone(1, "", DateTimeValue.now()));
        }
        return true;
    }

    /**
     * While revisions are tracked, an inserted node gets an insertion mark on each inline node in it.
     */
    static void trackInsertion(BookmarkElement node) {
        if (node instanceof BaseLayoutEntity) {
            BorderProperties props = ((BaseLayoutEntity) node).getAttributesField();
            if (props.getFirst() == null) {
                props.setFirst(new IndexedClone(0, "", DateTimeValue.now()));
            }
        } else if (node instanceof BookmarkSource) {
            // Recursion reaches inline nodes at any depth. Nodes already marked as insertions keep
            // their mark.
            for (BookmarkElement child = ((BookmarkSource) node).getFirstChild(); child != null; child = child.getNextSibling()) {
                trackInsertion(child);
            }
        }
    }
}
