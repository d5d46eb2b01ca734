/*
 * Append-only list of Evaluable items, iterated in the order they were added.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;

import imaging.ListUtils;

class TokenList3 implements Iterable {
	private ArrayList items = new ArrayList();
	
	void addItem(Evaluable item) {
		ListUtils.addAndGetIndex(items, item);
	}	

	@Override
	public Iterator iterator() {
		return items.iterator();
	}

	int count() {
		return items.size();
	}
}
