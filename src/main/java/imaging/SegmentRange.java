package imaging;

import java.util.ArrayList;

/**
 * The segments of one broken line: the entries of the segment list from start up to, but not
 * including, end.
 */
class SegmentRange {
	private ArrayList segments;
	private int start;
	private int end;

	SegmentRange(ArrayList segments) {
		this.segments = segments;
	}

	int getStart() {
		return start;
	}

	void setStart(int start) {
		this.start = start;
	}

	int getEnd() {
		return end;
	}

	void setEnd(int end) {
		this.end = end;
	}

	/** The line's segments, a view on the shared list. */
	java.util.List getSegments() {
		// Needs 0 <= start <= end <= size, or it throws. The view shares the list, so a structural
		// change to the list afterwards makes the view fail.
		return segments.subList(start, end);
	}
}
