package com.amazon.render.model.content.node;

import com.amazon.svg.model.shape.node.SvgNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A vector graphic in the content tree; it holds the shapes converted from an SVG.
 */
public class KvgDocument extends ContentElement {
    private final List<SvgNode> shapes = new ArrayList<>();

    public List<SvgNode> getShapes() {
        // The live list is returned, so shapes are added to it directly.
        return shapes;
    }
}
