package imaging;

/**
 * The coordinate state of a plain GDI picture (WMF or EMF): map mode, window and viewport as the
 * records set them, the fixed map modes measured at the picture's resolution (a placeable WMF's
 * units per inch, an EMF's reference device).
 */
class GdiTransformState extends TransformState {

	GdiTransformState(float dpiX, float dpiY) {
		// The resolution in each axis, at which the fixed map modes are measured.
		super(dpiX, dpiY);
	}
}
