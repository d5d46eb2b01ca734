/*
 * Holds one bookmark start: its required name, the index of its matching end label, and flags kept
 * to 16 bits by BookmarkTable.
 */
package com.zaldavan.style;

import imaging.Checks;

class BookmarkEntry2 {
	private String name;
	/**
	 * Index into the table's end labels, or -1 from addBookmark until a label with the same name
	 * is added.
	 */
	private int ownerIndex;
	private int flags;

	BookmarkEntry2(String name, int ownerIndex, int flags) {
		Checks.checkNotNull((Object) name, "name");
		this.name = name;
		this.ownerIndex = ownerIndex;
		this.flags = flags;
	}

	String getName() {
		return this.name;
	}

	int getOwnerIndex() {
		return this.ownerIndex;
	}

	void setOwnerIndex(int value) {
		this.ownerIndex = value;
	}

	int getFlags() {
		return this.flags;
	}
}
