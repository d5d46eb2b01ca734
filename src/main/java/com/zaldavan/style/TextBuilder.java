package com.zaldavan.style;

/**
 * The built-in properties that TextBuilderFactory supplies; a copy stays a TextBuilder.
 */
class TextBuilder extends Builder {

	@Override
	AttributeBase createInstance() {
		// A copy is created as a TextBuilder, so it keeps this type and not the base Builder type.
		return new TextBuilder();
	}
}
