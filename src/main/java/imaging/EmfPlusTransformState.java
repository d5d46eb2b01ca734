package imaging;

/**
 * The coordinate state of an EMF picture as its GDI record player (EmfRecordPlayer, the stack's
 * plus flag) keeps it: map mode, window and viewport as the records set them, the fixed map
 * modes measured at the resolution of the header's reference device.
 */
class EmfPlusTransformState extends TransformState {

	/**
	 * The reference device's horizontal and vertical resolutions, kept apart for the fixed map
	 * modes.
	 */
	EmfPlusTransformState(float dpiX, float dpiY) {
		super(dpiX, dpiY);
	}
}
