package imaging;

import java.awt.geom.Rectangle2D;

/**
 * Plays a metafile only to measure it: the result is the box, in logical coordinates, that holds
 * everything the records draw.
 */
class BoundsRecordHandler extends PaintBase {
	private Bounds bounds;

	BoundsRecordHandler(MetafileStream metafile, boolean plus) {
		super(metafile, plus);
	}

	@Override
	protected void paint(Drawable drawable) throws Exception {
		if (drawable instanceof Path) {
			Path path = (Path)drawable;
			// A path with no segments adds nothing to the measured box.
			if (path.getSegmentCount() == 0) {
				return;
			}
			PathBuilder builder = new PathBuilder();
			path.accept(builder);
			Rectangle2D box = builder.getPath().getBounds2D();
			Bounds area = new Bounds((float)box.getX(), (float)box.getY(), (float)box.getWidth(), (float)box.getHeight());
			// half the pen width lies outside the outline
			float width = path.getPen() != null ? path.getPen().getWidth() / 2 : 0;
			include(Bounds.expand(area, width, width));
		} else if (drawable instanceof EncodedImage) {
			// Drawables other than paths and images do not change the box.
			include(((EncodedImage)drawable).getBounds());
		}
	}

	@Override
	protected void paintText(Descriptor run, Bounds area) {
		include(area);
	}

	private void include(Bounds area) {
		// The first area is taken as it is, so the box does not start from the origin as a union
		// with EMPTY would.
		bounds = bounds == null ? area : Bounds.union(bounds, area);
	}

	/** The measured box; empty when nothing was drawn. */
	Bounds getBounds() {
		return bounds == null ? Bounds.EMPTY : bounds;
	}
}
