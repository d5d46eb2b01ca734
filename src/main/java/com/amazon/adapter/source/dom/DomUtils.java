package com.amazon.adapter.source.dom;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Helpers for source DOM nodes.
 */
public final class DomUtils {
    public static final String SVG_NAMESPACE = "http://www.w3.org/2000/svg";

    private DomUtils() {
    }

    /**
     * @return the SVG namespace when the node is in it, either through its namespace URI or
     *         through an xmlns attribute, else null
     */
    public static String getSvgNamespace(Node node) {
        // A node parsed without namespace awareness has no namespace URI. The xmlns check below
        // covers that case.
        if (SVG_NAMESPACE.equals(node.getNamespaceURI())) {
            return SVG_NAMESPACE;
        }
        // Without an xmlns attribute equal to the namespace, the node gets null.
        if (node instanceof Element && SVG_NAMESPACE.equals(((Element) node).getAttribute("xmlns"))) {
            return SVG_NAMESPACE;
        }
        return null;
    }
}
