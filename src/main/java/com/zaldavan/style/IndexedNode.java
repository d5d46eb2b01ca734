/*
 * A BookmarkElement holding one mutable level, also exposed through the NumberingRef ordinal
 * accessors.
 */
package com.zaldavan.style;

public class IndexedNode extends BookmarkElement implements NumberingRef {
	private int level;

	public IndexedNode(Document2 doc, int level) {
		super(doc);
		this.level = level;
	}

	public int getLevel() {
		return this.level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * getOrdinal and setOrdinal are aliases for level.
	 */
	@Override
	@Unstable
	@Deprecated
	public int getOrdinal() {
		return this.getLevel();
	}

	@Override
	@Unstable
	@Deprecated
	public void setOrdinal(int value) {
		this.level = value;
	}

	@Override
	public int getNodeType() {
		// Fixed type code reported for every instance.
		return 31;
	}

	@Override
	public boolean accept(ElementVisitor visitor) throws Exception {
		// Passes the visitor's result for this node to finish, whose result becomes the return
		// value.
		return this.finish(visitor.visit(this));
	}
}
