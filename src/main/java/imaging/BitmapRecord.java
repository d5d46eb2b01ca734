package imaging;

class BitmapRecord extends IndexedFactory {

	public BitmapRecord(byte[] data) {
		this.data = data;
	}

	@Override
	public Drawable3 createPaint(RenderContext2 state) {
		BitmapPattern pattern = new BitmapPattern(data, 0);
		pattern.setBounds(state.getBaseTransform());
		return pattern;
	}

	private byte[] data;
}
