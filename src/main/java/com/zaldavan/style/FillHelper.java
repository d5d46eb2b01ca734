package com.zaldavan.style;

/**
 * A view of a node's fill settings over its PropertyStore.
 */
public class FillHelper {
	/**
	 * Attribute store to which this FillHelper is attached.
	 */
	private PropertyStore store;

	FillHelper(PropertyStore store) {
		this.store = store;
	}

	/**
	 * The store given at construction; the helper holds no other state.
	 */
	PropertyStore getStore() {
		return store;
	}
}
