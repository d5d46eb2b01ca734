/*
 * Bitmap fill whose image gets a four-entry palette: the shared primary color, the state's back
 * color, the shared secondary color and the state's text color.
 */
package imaging;

class PatternBitmapRecord extends BitmapRecord {

	public PatternBitmapRecord(byte[] data) {
		super(data);
	}

	@Override
	public Drawable3 createPaint(RenderContext2 state) {
		ImageObject pattern = (ImageObject)super.createPaint(state);
		pattern.setPalette(new ArgbColor[] {
			primaryColor, 
			state.getBackColor(),
			secondaryColor, 
			state.getTextColorValue()}
		);
		return pattern;
	}

	/**
	 * Static and mutable, shared by every instance and by RecordFactory's decoding.
	 */
	public static ArgbColor primaryColor = ArgbColor.BLACK,
		secondaryColor = ArgbColor.WHITE;
}
