package com.zaldavan.style;

import java.util.ArrayList;

/**
 * The floating objects (LayoutElement2) kept by a grid node or a page section, in layout order.
 */
class ItemList2 extends ArrayList<LayoutElement2> {
    /** The object that positions the given table or shape, or null. */
    LayoutElement2 findAnnotation(Object content) {
        for (LayoutElement2 item : this) {
            if (item.getContent() == content) {
                return item;
            }
        }
        return null;
    }

    /** The index of the first object that starts at the node, or size() when none does. */
    int indexOfItem(DocumentPart node) {
        int i = 0;
        while (i < size() && get(i).getSourceNode() != node) {
            i++;
        }
        return i;
    }

    /** The layout item that the object at index stands on (its source node, as indexOfItem matches it). */
    LayoutItem getItem(int index) {
        return (LayoutItem) get(index).getSourceNode();
    }
}
