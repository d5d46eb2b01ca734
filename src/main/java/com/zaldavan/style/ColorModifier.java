package com.zaldavan.style;

import imaging.ArgbColor;

/**
 * Base class for color modifiers.
 */
abstract class ColorModifier implements PathItem {
	/**
	 * Subclasses that do not override this return the input color unchanged.
	 */
	@Override
	public ArgbColor apply(ArgbColor color) {
		// Unhandled modifiers do nothing.
		return color;
	}

	public abstract PathItem copy();

	/**
	 * Hash depends only on the kind, so all instances of one modifier type hash alike.
	 */
	@Override
	public int hashCode() {
		return getKind();
	}

	@Override
	public abstract int getKind();
}
