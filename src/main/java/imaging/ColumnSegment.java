/*
 * Collects text items laid end to end: each added item is positioned at the running total width,
 * which then grows by that item's width, while an ExtentBox grows to cover the item. getStream
 * gathers each item's drawable into a Descriptor shifted along x by the segment offset.
 * SpaceSegment and WordSegment differ only in getCount.
 */
package imaging;

import java.util.ArrayList;
import java.util.Iterator;

abstract class ColumnSegment implements SegmentState {

	/**
	 * Grows to cover every added item and is returned as the segment's format.
	 */
	private ExtentBox lineMetrics;
	private double lastEnd;
	private double totalWidth;
	private ArrayList items;
	private double offset;

	protected ColumnSegment() {
		this.lineMetrics = new ExtentBox();
		this.items = new ArrayList();
	}

	@Override
	public String toString() {
		return StringUtils2.concatObjects(getItems().toArray());
	}

	@Override
	public Descriptor getStream() throws Exception {

		Descriptor stream = new Descriptor();
		for (Iterator it_item = this.items.iterator(); it_item.hasNext();) {

			NumberSource item = (NumberSource)it_item.next();
			Drawable drawable = item.getReader();
			// Items without a drawable are skipped, so the stream can hold fewer children than
			// there are items.
			if (!(drawable == null)) {
				stream.add(drawable);
			}

		}

		stream.setTransform(new Matrix());
		stream.getTransform().translate((float)this.getOffset(), 0);
		return stream;

	}

	public void addItem(NumberSource item) {

		// The item starts where the previous one ended. For example, widths 10 and 5 place the
		// items at 0 and 10 and the total becomes 15. setScale must see the total before this
		// item's width is added.
		item.setScale(this.getWidth());
		this.totalWidth += item.getScale();
		// getHeight reports lastEnd, which follows the total here but can be overwritten by
		// setWidth.
		this.lastEnd = this.totalWidth;
		this.lineMetrics.expandTo(item);
		ListUtils.addAndGetIndex(this.items, item);

	}

	public double getOffset() {
		return this.offset;
	}

	@Override
	public void setOffset(double offset) {
		this.offset = offset;
	}

	@Override
	public double getWidth() {
		return this.totalWidth;
	}

	public ArrayList getItems() {
		return this.items;
	}

	@Override
	public Rect2 getFormat() {
		return this.lineMetrics;
	}

	@Override
	public double getHeight() {
		return this.lastEnd;
	}

	@Override
	public void setWidth(double width) {
		this.lastEnd = width;
	}

}
