package com.zaldavan.style;

import imaging.BasicCompositeNode;
import imaging.CompositeNode;

/**
 * The operation of a sink that marks nothing: the content goes into a plain group, with no marked
 * span and no structure reference.
 */
class NoOpRenderOperation implements CommandFactory {
    @Override
    public CompositeNode create() {
        return new BasicCompositeNode();
    }
}
