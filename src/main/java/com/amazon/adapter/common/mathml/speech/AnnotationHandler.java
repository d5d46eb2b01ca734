package com.amazon.adapter.common.mathml.speech;

import com.amazon.adapter.source.dom.SourceNode;
import com.amazon.render.model.content.node.ContentElement;
import com.amazon.render.model.factory.StyleResolver;

/**
 * Implementations add accessibility data to an equation's element; the mapping argument is passed
 * as a file path, and it may be null or empty when no mapping file is configured.
 */
public interface AnnotationHandler {

    /**
     * Annotate the `mathElement`.
     *
     * @param node        the node being processed
     * @param resolver    the {@link StyleResolver}
     * @param mathElement the {@link ContentElement} for the equation
     * @param mapping     a filename containing JSON string mapping of each equation
     *                    to a speech text description
     */
    void annotate(SourceNode node, StyleResolver resolver, ContentElement mathElement, String mapping);
}
