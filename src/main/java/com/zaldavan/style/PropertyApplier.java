package com.zaldavan.style;

/**
 * A declaration whose value has been resolved for one element (DeclarationFactory.createDeclaration),
 * as the element's rule set holds it after cascading.
 */
class PropertyApplier extends Declaration2 {

	PropertyApplier(Property property, PropertyMatcher value, boolean important) {
		super(property, value, important);
	}

	/**
	 * Each method hands the resolved value to the property's overload for its target. Where the
	 * property does not override that overload, the target is left unchanged.
	 */
	void applyStyle(StyleOutput output) throws Exception {
		property.apply(getValue(), output);
	}

	void applyColorValue(CharacterFormat format) throws Exception {
		property.apply(getValue(), format);
	}

	void applyLayout(Block2 block) throws Exception {
		property.apply(getValue(), block);
	}

	void applyGo(FieldNode3 node) {
		property.apply(getValue(), node);
	}

	void applyRender(ElementStyle style) {
		property.apply(getValue(), style);
	}
}
