package imaging;

/**
 * A reference from tagged content to the outline marker at an index; a TagVisitor takes it with
 * addMarkerRef, which makes the current element the outline's owner.
 */
public class MarkerRefTag {
	/**
	 * Index of the outline marker; final, so fixed at construction.
	 */
	private final int index;

	public MarkerRefTag(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
