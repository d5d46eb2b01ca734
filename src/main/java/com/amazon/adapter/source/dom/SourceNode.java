package com.amazon.adapter.source.dom;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A node of the source document being converted.
 */
public class SourceNode {
    /** The attribute in which the source marks each node with its id. */
    public static final String SOURCE_ID_ATTRIBUTE = "amzn-src-id";

    private final Node domNode;

    public SourceNode(Node domNode) {
        // Any DOM node type may be wrapped, but only elements can carry a source id.
        this.domNode = domNode;
    }

    public Node getDomNode() {
        return domNode;
    }

    /**
     * @return the node's source id, or null when it has none
     */
    public String getId() {
        // hasAttribute is checked first, so a node without the attribute gives null.
        if (domNode instanceof Element && ((Element) domNode).hasAttribute(SOURCE_ID_ATTRIBUTE)) {
            return ((Element) domNode).getAttribute(SOURCE_ID_ATTRIBUTE);
        }
        return null;
    }
}
