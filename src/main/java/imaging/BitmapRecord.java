/*
 * Fill factory that wraps its bitmap bytes in a new ImageObject on each call, set to the state's
 * base transform.
 */
package imaging;

class BitmapRecord extends IndexedFactory {

	public BitmapRecord(byte[] data) {
		this.data = data;
	}

	@Override
	public Drawable3 createPaint(RenderContext2 state) {
		ImageObject pattern = new ImageObject(data, 0);
		pattern.setTransform(state.getBaseTransform());
		return pattern;
	}

	private byte[] data;
}
