package com.zaldavan.style;

import java.util.ArrayList;

/**
 * The floating objects (LayoutElement2) kept by a grid node or a page section, in layout order.
 */
class ItemList2 extends ArrayList<LayoutElement2> {
    /** The object that positions the given table or shape, or null. */
    LayoutElement2 findAnnotation(Object content) {
        for (LayoutElement2 item : this) {
            // Identity comparison: the same content object, not an equal one.
            if (item.getContent() == content) {
                return item;
            }
        }
        return null;
    }

    /** The index of the first object that starts at the node, or size() when none does. */
    int indexOfItem(DocumentPart node) {
        int i = 0;
        // Matches by identity; a result of size() means no match, so check it before calling get.
        while (i < size() && get(i).getSourceNode() != node) {
            i++;
        }
        return i;
    }

    /** The layout item that the object at index stands on (its source node, as indexOfItem matches it). */
    LayoutItem getItem(int index) {
        // The cast throws when that source node is not a LayoutItem.
        return (LayoutItem) get(index).getSourceNode();
    }

    /**
     * Hands the objects that stand on an item with the given source text (the item at a divider)
     * to the filter, the page-level set that the frames laid out later keep clear of; each once.
     */
    void setItem(String text, BorderStyle filter) {
        if (filter == null) {
            return;
        }
        for (LayoutElement2 item : this) {
            DocumentPart node = item.getSourceNode();
            // Objects.equals lets a null text match items whose source text is null.
            if (node instanceof LayoutItem && java.util.Objects.equals(((LayoutItem) node).getSourceText(), text)
                    && !filter.getBorders().contains(item)) {
                filter.getBorders().add(item);
            }
        }
    }

    /** Makes the grid node keep clear of these objects: each joins its floating items (BorderStyle) once. */
    void apply(GridNode node) {
        // Works on the node's own border list, so additions stay with the node.
        ArrayList<LayoutElement2> borders = node.getOrCreateBorders(true).getBorders();
        for (LayoutElement2 item : this) {
            // contains scans the list with equals, so this loop is quadratic in the list length.
            if (!borders.contains(item)) {
                borders.add(item);
            }
        }
    }
}
