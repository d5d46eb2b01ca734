package com.zaldavan.style;

/**
 * Element marked by the character {@code '\u0014'}, optionally holding inner content.
 */
public class NestedField extends LinkedElement {
	/**
	 * Null unless the four-argument constructor supplied a value; getInner returns it as stored.
	 */
	private IndexedName inner;

	NestedField(Document2 d, BorderProperties m, int r_order) {
		super(d, '\u0014', m, r_order);
		inner = null;
	}

	NestedField(Document2 d, BorderProperties m, int r_order, IndexedName main) {
		super(d, '\u0014', m, r_order);
		inner = main;
	}

	@Override
	public int getNodeType() {
		return 23;
	}

	IndexedName getInner() {
		return inner;
	}

	@Override
	public boolean accept(ElementVisitor v) throws Exception {
		return finish(v.visit(this));
	}

}
