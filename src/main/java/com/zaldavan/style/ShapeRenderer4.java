/*
 * Range updater that writes the stored shapes, anchored at the start frame, into the span between
 * the type-8 ancestors of the source's start and end nodes, and passes the end frame on to
 * FieldResultBuilder.
 */
package com.zaldavan.style;

class ShapeRenderer4 implements RangeHandler {
	private Iterable shapes;
	private Document3 start;
	private Document3 end;

	ShapeRenderer4(Iterable shapes, Document3 start, Document3 end) {
		this.shapes = shapes;
		this.start = start;
		this.end = end;
	}

	@Override
	public void apply(ListItemSource source) throws Exception {
		MarkerRange markerRange = new MarkerRange(this.shapes, this.start);
		FieldResultBuilder.write(source, (Document3) source.getStart().getNode().getAncestor(8), (Document3) source.getEnd().getNode().getAncestor(8), markerRange, this.end);
	}
}
