/*
 * Walks a path and keeps a running minimum and maximum X and Y over every leg point and over each
 * curve's start point, end point and both control points, then returns them as origin plus size.
 */
package imaging;

/**
 * Calculates bounds for a path structure
 */
class BoundsCalculator2 extends Visitor {
	
	private float minX, minY;
	private float maxX, maxY;

	private BoundsCalculator2 () {
	}
	
	public static Bounds computeBounds(Path path) throws Exception {
		BoundsCalculator2 calc = new BoundsCalculator2();
		path.accept(calc);
		// Width and height are max minus min; e.g. x running from -3 to 10 gives x -3 and width
		// 13.
		return new Bounds(calc.minX, calc.minY, calc.maxX - calc.minX, calc.maxY - calc.minY);
	}

	public void visit(Leg leg) {
		for(int i = 0; i < leg.getPoints().size(); i++)
			includePoint(leg.getPoints().get(i));
	}

	public void visit(CurveSegment curve) {
		includePoint(curve.getStartPoint());
		includePoint(curve.getControl1());
		includePoint(curve.getControl2());
		includePoint(curve.getEndPoint());
	}

	private void includePoint(long ptr) {
		if(PackedPointF.getX(ptr) > maxX) maxX = PackedPointF.getX(ptr);
        if(PackedPointF.getY(ptr) > maxY) maxY = PackedPointF.getY(ptr);
        
        if(PackedPointF.getX(ptr) < minX) minX = PackedPointF.getX(ptr);
        if(PackedPointF.getY(ptr) < minY) minY = PackedPointF.getY(ptr);
	}

}
