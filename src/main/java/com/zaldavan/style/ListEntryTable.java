package com.zaldavan.style;

import java.util.ArrayList;

/**
 * The records a document keeps for its next walk: ElementProcessor has each entry apply its value
 * to its target, with the table's document as the context.
 */
class ListEntryTable {
	/**
	 * Entries stay in insertion order. get throws for an index outside 0 to getCount() - 1.
	 */
	private final ArrayList<ListEntry> entries = new ArrayList<ListEntry>();
	private final Document2 context;

	ListEntryTable(Document2 context) {
		this.context = context;
	}

	void add(ListEntry entry) {
		entries.add(entry);
	}

	int getCount() {
		return entries.size();
	}

	ListEntry get(int index) {
		return entries.get(index);
	}

	Document2 getContext() {
		return context;
	}
}
