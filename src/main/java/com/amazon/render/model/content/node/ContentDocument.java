package com.amazon.render.model.content.node;

import com.amazon.render.model.content.style.StyleContext;
import com.amazon.render.model.factory.ShapeFactory;

/**
 * The output document of a conversion: its body, the shared math root, its named styles and the
 * factory that makes its nodes.
 */
public class ContentDocument {
    private final ContainerNode body;
    private final ShapeFactory shapeFactory;
    private final StyleContext styleContext;
    private final boolean trackingChanges;
    /**
     * Null until setMathRoot is called. containsMath is set separately and is not derived from it.
     */
    private ContainerNode mathRoot;
    private boolean containsMath;

    public ContentDocument(ShapeFactory shapeFactory, StyleContext styleContext, boolean trackingChanges) {
        this.shapeFactory = shapeFactory;
        this.styleContext = styleContext;
        this.trackingChanges = trackingChanges;
        // ShapeFactory.createContainer returns a RootContainer. That lets nodes appended under the
        // body reach its change log.
        this.body = shapeFactory.createContainer();
    }

    public ContainerNode getBody() {
        return body;
    }

    public ContainerNode getMathRoot() {
        return mathRoot;
    }

    public void setMathRoot(ContainerNode mathRoot) {
        this.mathRoot = mathRoot;
    }

    public boolean isTrackingChanges() {
        return trackingChanges;
    }

    public boolean containsMath() {
        return containsMath;
    }

    public void setContainsMath(boolean containsMath) {
        this.containsMath = containsMath;
    }

    public ShapeFactory getShapeFactory() {
        return shapeFactory;
    }

    public StyleContext getStyleContext() {
        return styleContext;
    }
}
