/*
 * A mutable record of three element slots, flags, an index and a count, a level and a justify
 * value, and owner, document and context references. Unset values use sentinels: index starts at
 * -1, and level and justify at Integer.MIN_VALUE, which hasLevel and hasJustify test.
 */
package com.zaldavan.style;

/**
 * Used to maintain state with document analysis.
 */
class SearchState
{
    private LayoutElement first;
    private LayoutElement second;
    private LayoutElement third;
    private int flags;
    private int index = -1;
    private int count;
    private int level = Integer.MIN_VALUE;
    private LayoutElement owner;
    private StyleSheet document;
    private ElementLayout context;
    /**
     * Integer.MIN_VALUE marks "no justify spacing", like level.
     */
    private int justify = Integer.MIN_VALUE;

    LayoutElement getFirst() {
		return first;
	}

	void setFirst(LayoutElement de) {
		first = de;
	}

	LayoutElement getThird() {
		return third;
	}

	void setThird(LayoutElement de) {
		third = de;
	}

	LayoutElement getSecond() {
		return second;
	}

	void setSecond(LayoutElement de) {
		second = de;
	}

	int getFlags() {
		return flags;
	}

	void setFlags(int flags) {
		this.flags = flags;
	}

	int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	int getCount() {
		return count;
	}

	void setCount(int count) {
		this.count = count;
	}

	int getLevel() {
		return level;
	}

	void setLevel(int level) {
		this.level = level;
	}

	/**
	 * False for a fresh instance and again after setLevel(Integer.MIN_VALUE); hasJustify behaves
	 * the same way for justify.
	 */
	boolean hasLevel() {
        return level != Integer.MIN_VALUE;
    }

	LayoutElement getOwner() {
		return owner;
	}

	void setOwner(LayoutElement owner) {
		this.owner = owner;
	}

	StyleSheet getDocument() {
		return document;
	}

	void setDocument(StyleSheet document) {
		this.document = document;
	}

	ElementLayout getContext() {
		return context;
	}

	void setContext(ElementLayout context) {
		this.context = context;
	}

	int getJustify() {
		return justify;
	}

	void setJustify(int justify) {
		this.justify = justify;
	}

	boolean hasJustify() {
		return justify != Integer.MIN_VALUE;
	}


}
