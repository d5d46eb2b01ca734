/*
 * A segment state that marks a line break: it has no stream, format or size, and only records an
 * offset.
 */
package imaging;

class BreakSegment implements SegmentState {

	private double spacing;

	public BreakSegment() {
	}

	@Override
	public Descriptor getStream() {
		return null;
	}

	@Override
	public int getCount() {
		// The count 2 makes RunBuilder start a new segment after a break, and item kind 2 creates
		// one.
		return 2;
	}

	@Override
	public Rect2 getFormat() {
		return null;
	}

	@Override
	public double getWidth() {
		return 0;
	}

	@Override
	public void setWidth(double width) {
	}

	@Override
	public double getHeight() {
		return 0;
	}

	@Override
	public void setOffset(double offset) {
		this.spacing = offset;
	}

}
