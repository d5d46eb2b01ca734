/*
 * Holds a region as its bounds and a list of rectangles. The rectangles come either from a
 * scan-based layout or from a plain rectangle list, and the parser fills, frames and clips with
 * them by table index.
 */
package imaging;

class RegionRecord implements Indexed {
	void readRegionFromStream(BinaryReader2 f) throws Exception {
		// Any exception while reading is swallowed, leaving bounds and rectangles as far as they
		// were read.
		try {			
			f.readShort();
			f.readShort();
			f.readInt();
			f.readShort();
			short scanCount = f.readShort();
			f.readShort();
			bounds = f.readRect();			
			rectangles.clear();
			for (int k = 0; k < scanCount; k++) {
				int count = f.readUnsignedShort() & 0xffff;
				int top = f.readUnsignedShort() & 0xffff;
				int bottom = f.readUnsignedShort() & 0xffff;
				// Each scan's values form left/right pairs that share its top and bottom; e.g.
				// count 4, top 10, bottom 20 and pairs (0,5),(8,12) give two rectangles of height
				// 10.
				for (int i = 0; i < (count / 2); i++) {
					int left = f.readUnsignedShort() & 0xffff;
					int right = f.readUnsignedShort() & 0xffff;
					Bounds r = new Bounds(left, top, right - left, bottom - top);
					rectangles.add(r);
				}
				// A trailing count closes each scan and is discarded.
				f.readUnsignedShort();
			}
		} catch (Exception ignored) {
		}
	}

	void readRegionRecord(BinaryRecordReader r) throws Exception {
		r.readInt();
		r.readInt();
		int scanCount = r.readInt();
		r.readInt();
		bounds = r.readRect();
		rectangles.clear();
		// In this layout each entry is already one rectangle.
		for (int k = 0; k < scanCount; k++) {
			rectangles.add(r.readRect());
		}
	}

	/**
	 * Indexed object type.
	 * @return Region object type.
	 */
	@Override
	public int getType() {
		return 4;
	}

	/**
	 * Object table index.
	 * @return Object table index.
	 */
	@Override
	public int getIndex() {
		return index;
	}

	/**
	 * Set object index.
	 * @param value Object table index.
	 */
	@Override
	public void setIndex(int value) {
		this.index = value;
	}

	/**
	 * Region bounds.
	 */
	Bounds getBounds() {
		return bounds;
	}

	/**
	 * Region rectangles.
	 */
	RectangleList getRectangles() {
		return rectangles;
	}

	private int index;
	private Bounds bounds = Bounds.EMPTY;
	private RectangleList rectangles = new RectangleList();
}
