package imaging;

/**
 * The coordinate state of an EMF+ picture: the EMF+ records carry their own world transform in
 * device units at the resolution of the EMF+ header, so the GDI map modes do not apply.
 */
class EmfPlusTransformState extends TransformState {

	EmfPlusTransformState(float dpiX, float dpiY) {
		super(dpiX, dpiY);
	}

	/** EMF+ playback keeps device units (MM_TEXT) whatever map mode the GDI records set. */
	@Override
	public void setMapMode(int mapMode) {
	}
}
