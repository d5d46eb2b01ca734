/*
 * Base for content nodes that each report a numeric kind and carry a PropertyBag2 of settings;
 * copy clones the node field by field, then swaps in a copy of the settings so the clone doesn't
 * share its bag with the original.
 */
package com.zaldavan.style;

abstract class ContentNode implements Cloneable {

	private PropertyBag2 settings = new PropertyBag2();

	ContentNode copy() {
		ContentNode copy = (ContentNode) cloneRaw();
		copy.settings = settings.copy();

		return copy;
	}

	abstract int getKind();

	PropertyBag2 getSettings() {
		return settings;
	}

	/** The locks that a cNv*Pr element gave (ShapePropsReader.readLocks). */
	void setLocks(PropertyBag2 locks) {
		settings = locks;
	}

	protected Object cloneRaw() {
		try {
			return clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
