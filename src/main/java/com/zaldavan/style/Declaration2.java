package com.zaldavan.style;

/**
 * One CSS declaration: a property, its value and the !important flag.
 */
class Declaration2 {

	protected Property property;
	private PropertyMatcher matcher;
	private boolean important;

	Declaration2(Property property, PropertyMatcher matcher, boolean important) {
		this.property = property;
		this.matcher = matcher;
		this.important = important;
	}

	String getName() {
		return property.getName();
	}

	/**
	 * Returns the same matcher as getMatcher.
	 */
	PropertyMatcher getValue() {
		return matcher;
	}

	PropertyMatcher getMatcher() {
		return matcher;
	}

	/** The first term of the value. */
	CssValue getCssValue() {
		return matcher.getValue();
	}

	/**
	 * Whether the value inherits is decided by the property, never by the declaration.
	 */
	boolean isInherited() {
		return property.isInherited();
	}

	boolean isImportant() {
		return important;
	}
}
