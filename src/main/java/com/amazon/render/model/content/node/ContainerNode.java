package com.amazon.render.model.content.node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of the content tree. A text node holds its text and may still hold children; an element
 * holds children only.
 */
public class ContainerNode {
    private final String text;
    private final List<ContainerNode> children = new ArrayList<>();
    private ContainerNode parent;

    public ContainerNode() {
        this(null);
    }

    public ContainerNode(String text) {
        this.text = text;
    }

    /**
     * @return the text of a text node, or null for an element
     */
    public String getText() {
        return text;
    }

    public void append(ContainerNode child) {
        // A node has at most one parent, so it is detached from the old one first. Appending a
        // child again to its own parent moves it to the end.
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        child.parent = this;
        children.add(child);
    }

    public List<ContainerNode> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /**
     * @return the change log of the root container that this node belongs to
     * @throws IllegalStateException when the node is not under a root container
     */
    public ChangeLog getChangeLog() {
        // Walks up through the parents and returns the log of the nearest root container, which
        // may be this node itself.
        for (ContainerNode node = this; node != null; node = node.parent) {
            if (node instanceof RootContainer) {
                return ((RootContainer) node).changeLog;
            }
        }
        throw new IllegalStateException("Node is not attached to a root container");
    }
}
