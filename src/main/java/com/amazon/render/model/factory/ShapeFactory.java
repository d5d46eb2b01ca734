package com.amazon.render.model.factory;

import com.amazon.render.model.content.node.ContainerNode;
import com.amazon.render.model.content.node.ContentElement;
import com.amazon.render.model.content.node.KvgDocument;
import com.amazon.render.model.content.node.RootContainer;
import com.amazon.svg.model.shape.node.PathNode;
import com.amazon.svg.model.shape.path.Path;

/**
 * Makes the nodes of the content tree and the shapes of converted SVGs.
 */
public class ShapeFactory {

    /**
     * @return a new root container
     */
    public ContainerNode createContainer() {
        // Returns a RootContainer typed as a plain container. ContentDocument uses it for its
        // body, which gives the body a change log and marker text.
        return new RootContainer();
    }

    public ContentElement createElement() {
        return new ContentElement();
    }

    public ContainerNode createText(String text) {
        // A text node; unlike createElement, it has no inline styles or style.
        return new ContainerNode(text);
    }

    public KvgDocument createKvgDocument() {
        return new KvgDocument();
    }

    public Path createPath() {
        return new Path();
    }

    public PathNode createPathNode() {
        return new PathNode();
    }
}
