/*
 * Holds a property, matcher and important flag, and turns them into a PropertyApplier for a given
 * set of style declarations.
 */
package com.zaldavan.style;

class DeclarationFactory extends Declaration2 {

	DeclarationFactory(Property property,
	                            PropertyMatcher matcher,
							    boolean important) {
		super(property, matcher, important);
	}

	PropertyApplier createDeclaration(StyleDeclarations pair) {
		// The value is resolved against this declaration's matcher and the given pair.
		return new PropertyApplier(property, property.resolve(getMatcher(), pair), 
			   					  isImportant());
	}
}
