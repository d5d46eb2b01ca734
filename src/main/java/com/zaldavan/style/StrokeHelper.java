package com.zaldavan.style;

/**
 * A view of a node's outline settings over its PropertyStore.
 */
public class StrokeHelper {
	/**
	 * Attribute store to which this StrokeHelper is attached.
	 */
	private PropertyStore store;

	/**
	 * Keeps the store itself, so settings read through it see later changes.
	 */
	StrokeHelper(PropertyStore store) {
		this.store = store;
	}

	PropertyStore getStore() {
		return store;
	}
}
