/*
 * Supplies a new, empty BasicCompositeNode each time create is called.
 */
package com.zaldavan.style;

import imaging.BasicCompositeNode;
import imaging.CompositeNode;

class BlockFactory implements CommandFactory {

	@Override
	public CompositeNode create() {
		return new BasicCompositeNode();
	}

}
