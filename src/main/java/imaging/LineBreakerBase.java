package imaging;

import java.util.ArrayList;

/**
 * Greedy line breaking over segments: a segment with count 2 forces a break, and count-1 segments
 * are always taken.
 */
public class LineBreakerBase implements LineBreaker {
	protected double currentWidth;

	protected int index; 

	protected double maxWidth; 

	protected ArrayList lines;

	protected ArrayList segments;

	protected int lineStart;

	/**
	 * Entry point: runs and measure; return list of PaintItem.
	 */
	public ArrayList breakLines(ArrayList runs, Measurable measurable) throws Exception {
		reset(runs);

		// Each pass consumes at least one segment, so the loop always ends.
		while (index < segments.size()) {
			// The width limit is measured again for every line.
			maxWidth = measurable.measure();

			// Order matters: the forced start, then filling while segments fit, then count-1
			// overflow.
			if (!consumeThroughBreak()) {
				if (!consumeWhileFits()) {
					skipFlexible();
				}
			}
			// The line covers segments from lineStart up to, but not including, index.
			emitLine();
		}
		return lines;
	}

	protected void reset(ArrayList runs) {
		lines = new ArrayList();
		segments = runs;
		lineStart = 0;
		index = 0;
		currentWidth = 0;
	}

	private void emitLine() {
		SegmentRange range = new SegmentRange(segments);
		range.setStart(lineStart);
		range.setEnd(index);
		PaintItem line = new PaintItem(range);
		// The returned index is not needed.
		ListUtils.addAndGetIndex(lines, line);
		lineStart = index;
		currentWidth = 0;
	}

	protected boolean consumeThroughBreak() throws Exception {
		// Takes segments of count 1 and the first other one regardless of width;
		// true if that one is a break (count 2).

		while (index < segments.size()) {
			SegmentState state = (SegmentState) segments.get(index);
			// Width is added before the count check, so the first segment on a line is kept even
			// if it is wider than maxWidth.
			currentWidth += state.getWidth();
			if (state.getCount() == 2) {
				index++;
				return true;
			} else if (state.getCount() == 1) {
				index++;
				continue;
			} else {
				index++;
				return false;
			}
		}
		return false;
	}

	protected boolean consumeWhileFits() {
		// Takes segments until one would overflow; true if a break (count 2)
		// is reached first.

		while (index < segments.size()) {
			SegmentState state = (SegmentState) segments.get(index);
			if (state.getCount() == 2) {
				// The break segment is consumed, but its width is not added.
				index++;
				return true;
			} else if (overflows(state.getWidth())) {
				// The overflowing segment is left to start the next line.
				return false;
			} else {
				currentWidth += state.getWidth();
				index++;
				continue;
			}
		}
		return false;
	}

	protected void skipFlexible() {
		// Takes the following segments of count 1 even though they overflow.

		while (index < segments.size()) {
			SegmentState state = (SegmentState) segments.get(index);
			if (state.getCount() == 1) {
				currentWidth += state.getWidth();
				index++;
			} else
				return;
		}
	}

	protected boolean overflows(double segmentWidth) {
		// Only strictly greater overflows: 60 + 40 with a maxWidth of 100 still fits.
		return currentWidth + segmentWidth > maxWidth;
	}
}
