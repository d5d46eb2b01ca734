package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Bounds;
import imaging.PackedPoint;
import imaging.PackedPointF;
import imaging.Rect;
import imaging.RectangleList;
import imaging.Units;

/**
 * One comment balloon of a page as AnnotationRenderer draws it: the highlighted pieces of the
 * commented text (one per line, from the range start to its end), the balloon box beside the page
 * and the balloon's own content.
 */
class SegmentView {
	private static final ArgbColor highlightColor = new ArgbColor(255, 255, 242, 204);
	private static final ArgbColor borderColor = new ArgbColor(255, 191, 143, 0);
	private AnnotationItem item;
	private RectangleList segments;

	SegmentView(AnnotationItem item) {
		this.item = item;
	}

	/** The fill of the highlighted text and of the balloon. */
	ArgbColor getColor() {
		return highlightColor;
	}

	/** The balloon outline and the line that joins it to the text. */
	ArgbColor getLineColor() {
		return borderColor;
	}

	/** The balloon box, in points. */
	Bounds getBounds() throws Exception {
		return Units.toBounds(new Rect(item.getX(), item.getY(), item.getWidth(), item.getHeight()));
	}

	/**
	 * The commented text, one rectangle per line: the first from the range start to the line end,
	 * the last from the line start to the range end; a range without an end marks its start line.
	 */
	RectangleList getSegments() throws Exception {
		// The segments are built on the first call and cached, so later changes to the markers or
		// lines are not reflected.
		if (segments == null) {
			segments = new RectangleList();
			MarkerGroup group = item.getModel();
			Marker end = group.getEnd() == null ? group.getStart() : group.getEnd();
			long from = group.getStart().getAbsolutePosition();
			long to = end.getAbsolutePosition();
			LayoutView last = end.getParent();
			DocumentPart first = group.getStart().getParent();
			boolean reached = false;
			// Walks the sibling lines from the start line and stops after the end line. The start
			// line is cut at the range start and the end line at the range end, so a range on one
			// line is cut at both.
			for (DocumentPart line = first; line != null && !reached; line = line.getNextSibling()) {
				reached = line == last;
				addLine(line, line == first ? PackedPoint.getX(from) : -1, reached ? PackedPoint.getX(to) : -1);
			}
			if (!reached) {
				// The range ends in another paragraph: its last line is marked up to the end.
				addLine(last, -1, PackedPoint.getX(to));
			}
		}
		return segments;
	}

	/** Adds the line's box, cut at left/right where they are not negative. */
	private void addLine(DocumentPart line, int left, int right) throws Exception {
		long origin = line.getAbsolutePosition();
		int x = left < 0 ? PackedPoint.getX(origin) : left;
		int end = right < 0 ? PackedPoint.getX(origin) + line.getWidth() : right;
		// Math.max keeps the width at 0 when the cut end lies left of the start, and a range
		// without an end gives zero width.
		segments.add(Units.toBounds(new Rect(x, PackedPoint.getY(origin), Math.max(0, end - x), line.getHeight())));
	}

	/** Draws the balloon's content (the comment's text parts) at the balloon's place. */
	void paint(RenderVisitor canvas) throws Exception {
		// openGroup and popCurrent stay paired, so the children are drawn relative to the
		// balloon's origin and the state is restored afterwards.
		canvas.getState().openGroup(PackedPointF.pack(Units.toPoints(item.getX()), Units.toPoints(item.getY())));
		ImageElement2.acceptChain(canvas, item.getFirstChild());
		canvas.getState().popCurrent();
	}
}
