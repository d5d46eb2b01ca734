package imaging;

/**
 * Maps the points of every line and curve segment of a drawing through a matrix, in place.
 */
public class TransformApplier extends Visitor {
	private final Matrix matrix;

	public TransformApplier(Matrix matrix) {
		this.matrix = matrix;
	}

	public void apply(Drawable drawable) throws Exception {
		// Only the Leg and CurveSegment visits change points here.
		drawable.accept(this);
	}

	@Override
	public void visit(Leg leg) throws Exception {
		// Segments change in place, so every holder of a shared drawing sees the new points.
		leg.transform(this.matrix);
	}

	@Override
	public void visit(CurveSegment curveSegment) throws Exception {
		curveSegment.transform(this.matrix);
	}
}
