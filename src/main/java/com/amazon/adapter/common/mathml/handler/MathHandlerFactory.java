package com.amazon.adapter.common.mathml.handler;

import com.amazon.adapter.common.mathml.speech.AnnotationHandler;
import com.amazon.adapter.common.mathml.speech.KvgMathHandler;
import com.amazon.adapter.source.dom.SourceNode;

/**
 * Makes the handler for each math node of a document; every handler annotates its equation
 * through the same annotation handler.
 */
public class MathHandlerFactory {
    private final AnnotationHandler annotationHandler;

    public MathHandlerFactory(AnnotationHandler annotationHandler) {
        this.annotationHandler = annotationHandler;
    }

    public MathNodeHandler create(SourceNode mathRootNode, MathContext context) {
        // Every math node gets a KvgMathHandler, whatever its content. The factory passes itself
        // and the one shared annotation handler to each.
        return new KvgMathHandler(mathRootNode, this, context, annotationHandler);
    }
}
