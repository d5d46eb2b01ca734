/*
 * Stores regions in an ArrayList and exposes iteration, count and indexed access over it; add
 * passes each region to a list helper and ignores the index it returns.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class MailMergeRegions implements Iterable<ImageLookup> {
	void add(ImageLookup region) {
		ListUtils.addAndGetIndex(this.items, region);
	}
	public Iterator<ImageLookup> iterator() { return this.items.iterator(); }
	int size() {
		return this.items.size();
	}
	ImageLookup get(int index) {
		return this.items.get(index);
	}

	private ArrayList<ImageLookup> items = new ArrayList<ImageLookup>();
}
