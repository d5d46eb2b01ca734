package com.zaldavan.style;

import imaging.BasicCompositeNode;
import imaging.CompositeNode;

/**
 * Creates the composite used for block content; each call yields a new instance.
 */
class BlockFactory implements CompositeNodeFactory {

	@Override
	public CompositeNode createBlock() {
		return new BasicCompositeNode();
	}

}
