package com.zaldavan.style;

import imaging.PackedPoint;
import imaging.Units;

class AnnotationItem extends LayoutNode {
	static int margin = Units.fromPoints(4.0);
	private static int smallGap = Units.fromPoints(2.0);
	/**
	 * smallGap and mediumGap are both 2.0 units. Only smallGap feeds the top and bottom margins
	 * here.
	 */
	static int mediumGap = Units.fromPoints(2.0);
	static int wideWidth = Units.fromPoints(180.0);
	static int cornerSize = Units.fromPoints(10.0);
	static int arrowSize = Units.fromPoints(23.0);
	static int maxWidth = Units.fromPoints(203.0);


	private DocumentPart part;

	@Override
	int getType() {
		return 4096;
	}

	@Override
	LayoutView getStyle() {
		// Requires the parent to be an AnnotationPart; any other parent fails with
		// ClassCastException.
		return ((AnnotationPart) getLayoutOwner()).getDelegate().getOwnerNode();
	}

	@Override
	int getWidth() {
		return wideWidth;
	}

	@Override
	int getPaddingStart() {
		return margin;
	}

	@Override
	int getPaddingTop() {
		return smallGap;
	}

	@Override
	int getPaddingEnd() {
		return margin;
	}

	@Override
	int getPaddingBottom() {
		return smallGap;
	}

	@Override
	void clearState() {

	}

	DocumentPart getPart() {
		return part;
	}

	void setPart(DocumentPart value) {
		part = value;
	}

	// Gets the y coordinate of the range end, or of its start when there is no end.
	int computeTextWidth() throws Exception {
		// The end is measured through its doc layer's position, but the start through its own.
		return getModel().getEnd() == null ? PackedPoint.getY(getModel().getStart().getAbsolutePosition()) : PackedPoint.getY(getModel().getEnd().getDocLayer().getAbsolutePosition());
	}

	// Gets the offset of the range start.
	int getSpan() {
		return getModel().getStart().getOffset();
	}

	// Gets the marker group of the parent's delegate.
	MarkerGroup getModel() {
		// Also requires the parent's delegate to be a Marker.
		return ((Marker) ((AnnotationPart) getLayoutOwner()).getDelegate()).getGroup();
	}

}
