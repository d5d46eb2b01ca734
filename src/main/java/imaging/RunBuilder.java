/*
 * Turns an outline's segments into a list of segment states. Each line break becomes a
 * BreakSegment, and each orderable run is split into items that are grouped by kind. Grouping
 * continues from the last built segment, so items of the same kind can share a segment across
 * runs.
 */
package imaging;

import java.util.ArrayList;
import java.util.Iterator;

class RunBuilder {

	private ArrayList builtSegments;

	public ArrayList build(Outlinable outline) throws Exception {

		this.builtSegments = new ArrayList();
		for (Iterator it_run = outline.getSegments().iterator(); it_run.hasNext();) {

			Segment segment = (Segment)it_run.next();
			if (segment instanceof Orderable) {
				addRun((Orderable)segment);
			}
			else if (segment instanceof LineBreak) {
				addBreak();
			}

		}

		return this.builtSegments;

	}

	private void addBreak() {
		ListUtils.addAndGetIndex(this.builtSegments, new BreakSegment());
	}

	private void addRun(Orderable run) throws Exception {

		SegmentState current = null;
		if (this.builtSegments.size() > 0) {
			// Because it continues from the last built segment, a run that starts with the same
			// kind as the previous run ended with extends that segment.
			current = (SegmentState)this.builtSegments.get(this.builtSegments.size() - 1);
		}

		for (Iterator it_item = SpanSplitter.split(run).iterator(); it_item.hasNext();) {

			NumberSource item = (NumberSource)it_item.next();
			if (needsNewSegment(item, current)) {
				current = createSegment(item);
			}

			// Kind 2 yields a BreakSegment, which holds no items, so such an item is not stored.
			if (current instanceof ColumnSegment) {
				((ColumnSegment)current).addItem(item);
			}

		}

	}

	private static boolean needsNewSegment(NumberSource item, SegmentState current) {

		if (current == null) {
			return true;
		}

		// A break is never extended.
		if (current.getCount() == 2) {
			return true;
		}

		// Word segments accept only kind 0. Each kind 3 item fails this test and starts its own
		// word segment, though later kind 0 items can join it.
		if (current.getCount() == 0 && item.getCount() != 0) {
			return true;
		}

		// Space segments accept only kind 1 items.
		if (current.getCount() == 1 && item.getCount() != 1) {
			return true;
		}

		return false;

	}

	private SegmentState createSegment(NumberSource item) {

		SegmentState segment;
		switch (item.getCount()) {

			// Kinds 0 and 3 both make a WordSegment; a kind outside 0 to 3 throws.
			case 0:

			case 3:

				segment = new WordSegment();
				break;

			case 1:

				segment = new SpaceSegment();
				break;

			case 2:

				segment = new BreakSegment();
				break;

			default:

				throw new IllegalArgumentException();

		}

		// The new segment is appended before any item is added to it.
		ListUtils.addAndGetIndex(this.builtSegments, segment);
		return segment;

	}

}
