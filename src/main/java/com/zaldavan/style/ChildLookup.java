package com.zaldavan.style;

/**
 * Finds the child of a layer that a height falls in. The children stand one below the other, so
 * the last child that starts at or above the height holds it.
 */
class ChildLookup {

    /**
     * The child whose top is the last at or above height (in the parent's coordinates); the first
     * child when the height lies above them all, null for a layer without children.
     */
    ViewNode findChild(DocumentLayer parent, int height) throws Exception {
        // Starting from the first child makes it the answer when every child starts below height.
        // A layer without children gives null.
        DocumentPart found = parent.getFirstChild();
        for (DocumentPart child = found; child != null; child = child.getNextSibling()) {
            // A child that starts exactly at height still holds it; only a strictly lower start
            // ends the walk.
            if (child.getY() > height) {
                break;
            }
            found = child;
        }
        return (ViewNode) found;
    }
}
