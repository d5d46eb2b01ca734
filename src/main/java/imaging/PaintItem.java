package imaging;

import java.util.ArrayList;
import java.util.List;

/**
 * One broken line of a path's text: the segments it covers and the stretch of the path a painter
 * gave it. Alignment 0 is left, 1 centre, 2 right and 3 justified.
 */
class PaintItem implements PaintTarget {
	private SegmentRange range;
	private boolean visible;
	private int alignment;
	private double start;
	private double end;

	PaintItem(SegmentRange range) {
		this.range = range;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	boolean isVisible() {
		return visible;
	}

	/**
	 * The painter's segment index is kept as the alignment code, so index 0 to 3 picks left,
	 * centre, right or justified.
	 */
	public void addSegment(int index, double start, double end) {
		this.alignment = index;
		this.start = start;
		this.end = end;
	}

	/**
	 * Places the line's segments between start and end and returns their drawings.
	 */
	ArrayList getAnnotation() throws Exception {
		List segments = range.getSegments();
		double width = 0;
		for (Object segment : segments) {
			width += ((SegmentState) segment).getWidth();
		}
		// Space left over after the segments, negative when they overrun. Example: start 10, end
		// 110 and widths 30 and 40 leave 30.
		double free = end - start - width;
		double x = start;
		double gap = 0;
		if (alignment == 1) {
			x += free / 2;
		} else if (alignment == 2) {
			x += free;
		} else if (alignment == 3 && segments.size() > 1) {
			gap = free / (segments.size() - 1);
		}
		ArrayList drawings = new ArrayList();
		for (Object item : segments) {
			SegmentState segment = (SegmentState) item;
			segment.setOffset(x);
			drawings.add(segment.getStream());
			x += segment.getWidth() + gap;
		}
		return drawings;
	}
}
