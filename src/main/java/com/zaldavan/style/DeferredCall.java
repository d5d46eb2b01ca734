/*
 * Bundles a pending call's owner part, kind and arguments so that DeferredQueue can later hand the
 * call back to its owner's handleAsync method.
 */
package com.zaldavan.style;

import imaging.SharedHolder;

class DeferredCall extends SharedHolder {
	private PartBase owner;
	private int kind;
	private int priority;
	private DeferredCall parent;
	private Object[] arguments;

	/**
	 * The varargs array is stored as passed, so later changes to it by the caller are visible
	 * through getArguments.
	 */
	DeferredCall(PartBase owner, int kind, int priority, DeferredCall parent, Object... arguments) {
		this.owner = owner;
		this.kind = kind;
		this.priority = priority;
		this.parent = parent;
		this.arguments = arguments;
	}

	PartBase getOwner() {
		return owner;
	}

	int getKind() {
		return kind;
	}

	Object[] getArguments() {
		return arguments;
	}
}
