/*
 * Applies its modifiers to a color in the order they were added, each taking the previous result;
 * with no modifiers, the input comes back unchanged.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;
import imaging.ArgbColor;
import imaging.ListUtils;

class ColorTransformChain implements PathItem, Cloneable {
	private ArrayList modifiers = new ArrayList();

	@Override
	public ArgbColor apply(ArgbColor attr) {
		ArgbColor result = attr;
		for (Iterator iterator = modifiers.iterator(); iterator.hasNext();) {
			PathItem modifier = (PathItem) iterator.next();
			result = modifier.apply(result);
		}
		return result;
	}

	@Override
	public int getKind() {
		return 28;
	}

	/**
	 * Null is ignored, so apply never meets a null entry.
	 */
	public void add(PathItem modifier) {
		if (modifier != null)
			ListUtils.addAndGetIndex(modifiers, modifier);
	}
}
