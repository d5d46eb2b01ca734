/*
 * Holds an ordered list of element nodes, a position index and an optional source descriptor
 * linking bounds to a name; clear resets all three together.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Descriptor;
import imaging.LinkOp;
import imaging.ListUtils;
import imaging.StringUtils2;

import java.util.ArrayList;

class ElementCollection2 {
    private ArrayList items = new ArrayList();
    private int position;
    private Descriptor source;

    void add(ElementNode elementNode) {
        ListUtils.addAndGetIndex(items, elementNode);
    }

    void clear() {
        items.clear();
        source = null;
        position = 0;
    }

    boolean hasItems() {
        return items.size() > 0;
    }

    ElementNode[] toArray() {
        // Builds a fresh array on each call, so callers may change it without touching the list.
        ElementNode[] nodes = new ElementNode[items.size()];
        for (int count = 0; count < nodes.length; ++count)
            nodes[count] = (ElementNode) items.get(count);
        return nodes;
    }

    /**
     * Sets position to the index of the last node in the run of consecutive nodes sharing the name
     * of nodes[group]; names A, A, A, B with group 0 give 2. A group at or past the last index, or
     * a null name, leaves position at group.
     */
    void advanceToGroupEnd(int group) throws Exception {
        ElementNode[] nodes = toArray();
        if (group >= nodes.length - 1) {
            position = group;
        } else {
            String key = nodes[group].getName();
            if (key == null) {
                position = group;
            } else {
                int runLength = group;
                for (int ii = group + 1; ii < nodes.length; ++ii) {
                    if (!StringUtils2.equals(nodes[ii].getName(), key))
                        break;
                    ++runLength;
                }
                position = runLength;
            }
        }
    }

    void setSource(Bounds bounds, String name) {
        source = new Descriptor();
        source.setLink(new LinkOp(bounds, name));
    }

    void resetSource() {
        source = null;
    }

    int getPosition() {
        return position;
    }

    Descriptor getSource() {
        return source;
    }
}
