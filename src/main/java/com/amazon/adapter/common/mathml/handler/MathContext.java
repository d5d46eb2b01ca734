package com.amazon.adapter.common.mathml.handler;

import com.amazon.adapter.common.convert.env.TempFileRegistry;
import com.amazon.render.model.content.node.ContentDocument;

/**
 * What the math handlers of one document share: the output document and the conversion
 * environment.
 */
public class MathContext {
    private final ContentDocument document;
    private final TempFileRegistry registry;

    /**
     * Both are held as given. resolveStyle reaches the style resolver through the registry.
     */
    public MathContext(ContentDocument document, TempFileRegistry registry) {
        this.document = document;
        this.registry = registry;
    }

    public ContentDocument getDocument() {
        return document;
    }

    public TempFileRegistry getRegistry() {
        return registry;
    }
}
