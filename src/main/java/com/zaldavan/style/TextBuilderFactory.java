/*
 * Supplies a new TextBuilder each time the base factory asks for a builder.
 */
package com.zaldavan.style;

class TextBuilderFactory extends BuilderFactory {

	@Override  
	protected Builder createBuilder() {
		return new TextBuilder();
	}
}
