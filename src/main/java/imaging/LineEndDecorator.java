/*
 * Adds line-end shapes to the open figures of a path and appends the results to a caller's list.
 * applyLineEnds visits each open, non-empty figure twice, setting atStart to pick the end, and
 * applyAtEnd sends one element to a visit overload. The visit methods find the end point and a
 * direction angle. drawLineEnd then either puts a scaled, rotated built-in shape into outputPaths
 * or puts a transformed clip path into arrowList. Instance fields carry this state between the
 * calls, so atStart must be set before each dispatch.
 */
package imaging;

import java.util.ArrayList;

public class LineEndDecorator extends Visitor {
	/**
	 * Shapes are x,y float pairs around the origin, later scaled and rotated onto the line. The
	 * arrow tip sits at 0,0.
	 */
	private static float[] arrowHeadPoints = { -1.5f,3.0f,0,0,1.5f,3.0f };
	private static float[] arrowHeadWidePoints = { -1.5f,3.0f,0,0,1.5f,3.0f,0,1.8000001f };
	private static float[] diamondPoints = { 0,-1.5f,1.5f,0,0,1.5f,-1.5f,0 };
	/**
	 * Scale factors indexed by a line end's width and length codes, so those codes must lie in 0
	 * to 2.
	 */
	private static float[] lineEndScales = { 0.65f,1.0f,1.68f };
	/**
	 * Packed horizontal and vertical factors for the twin-arrow arcs, indexed first by width code
	 * and then by length code.
	 */
	private static long[][] lineEndAnchors = { { FloatPairBits.packFloats(0.7f,0.75f),FloatPairBits.packFloats(0.7f,1.10f),FloatPairBits.packFloats(0.7f,1.6f) },
		{ FloatPairBits.packFloats(1.0f,0.65f),FloatPairBits.packFloats(0.97f,1.0f),FloatPairBits.packFloats(1.0f,1.5f) },
		{ FloatPairBits.packFloats(1.4f,0.65f),FloatPairBits.packFloats(1.4f,0.97f),FloatPairBits.packFloats(1.4f,1.4f) } };
	/**
	 * Offset and gap factors for the twin-arrow shape, each multiplied by strokeWidth and indexed
	 * by width code, then length code.
	 */
	private static float[][] offsetFactors = { { 0,-0.3f,0.6f },{ 0.33f,0,-0.4f },{ 0.33f,0.2f,0 } };
	private static float[][] spacingFactors = { { 0.6f,1.5f,2.0f },{ 0.6f,1.0f,1.4f },{ 0.6f,0.8f,1.0f } };
	private LineEnds endSpec;
	/**
	 * True while a figure's start is being decorated, false for its end. Every visit and helper
	 * reads it.
	 */
	private boolean atStart;
	private Path outputPaths;
	private ArrayList arrowList;
	private Pen pathStyle;
	private float strokeWidth;

	/**
	 * A null spec leaves paths unchanged.
	 */
	public static void decorate(ArrayList paths,Path context,LineEnds lineEnds) throws Exception {
		if(lineEnds == null)
			return;
		new LineEndDecorator().applyLineEnds(paths,context,lineEnds);
	}

	private void applyLineEnds(ArrayList paths,Path context,LineEnds lineEnds) throws Exception {
		this.endSpec = lineEnds.copy();
		// A single spec entry whose start and end are both type 0 has nothing to draw, so no
		// output is created.
		if(endSpec.getCount() == 1 && endSpec.getStart().getType() == 0 && endSpec.getEnd().getType() == 0)
			return;

		this.outputPaths = new Path();
		if(context.getPen() != null)
			this.outputPaths.setBrush(context.getPen().getBrush());
		// The spec ratio is clamped to at least 0.75: a ratio of 0.5 gives 0.75, and a ratio of 2
		// stays 2.
		strokeWidth = endSpec.getRatio() <= 0.75f ? 0.75f : endSpec.getRatio();
		// This is the size an element must reach to carry the line end; with no pen, every element
		// qualifies.
		float lineEndOffset = context.getPen() == null ? 0 : context.getPen().getWidth();

		arrowList = new ArrayList();
		pathStyle = context.getPen();

		// closed or empty figures have no ends to decorate
		for(int i = 0;i < context.size();i++) {
			// Every top-level element of context must be a PathStartOp, or this cast throws.
			PathStartOp pso = (PathStartOp)context.get(i);
			if(pso.isClosed() || pso.size() == 0)
				continue;
			// The visitors read atStart, so it must be set before each applyAtEnd call.
			atStart = true;
			applyAtEnd(pso,lineEndOffset);
			atStart = false;
			applyAtEnd(pso,lineEndOffset);
		}

		if(outputPaths.size() == 0 && arrowList.size() == 0)
			return;
		// Clip-path ends are added first. After them comes one new path per built-in shape, each
		// holding the pen's brush and no pen.
		paths.ensureCapacity(paths.size() + outputPaths.size() + arrowList.size());
		for(int i = 0;i < arrowList.size();i++)
			ListUtils.addAndGetIndex(paths,PathSimplifier.simplify((Path)arrowList.get(i),false));
		for(int i = 0;i < outputPaths.size();i++) {
			Path newPath = new Path();
			newPath.add(outputPaths.get(i));
			if(context.getPen() != null)
				newPath.setBrush(context.getPen().getBrush());
			newPath.setPen((Pen)null);
			ListUtils.addAndGetIndex(paths,PathSimplifier.simplify(newPath,false));
		}
	}

	// finds the first element from the current end that is at least as large as the pen width and visits it
	private void applyAtEnd(PathStartOp pso,float lineEndOffset) throws Exception {
		TransformVisitor tv = new TransformVisitor();
		Bounds largest = Bounds.EMPTY;
		int startIdx = 0;
		int count = pso.size();
		for(int i = startIdx;i < count;i++) {
			// For the end, index i maps to count - i - 1, so i = 0 is the figure's last element.
			Bounds b = tv.computeBounds(atStart ? pso.get(i) : pso.get(count - i - 1));
			if(b.getWidth() >= lineEndOffset || b.getHeight() >= lineEndOffset) {
				// If no element is large enough, startIdx stays 0 and the outermost element at
				// that end is used.
				startIdx = i;
				break;
			}
		}
		(atStart ? pso.get(startIdx) : pso.get(count - startIdx - 1)).accept(this);
	}

	@Override
	public void visit(Leg leg) {
		// A direction needs at least two points; findEndIndex also relies on this.
		if(leg.getPoints().size() < 2)
			return;
		int legIndex = findEndIndex(leg,atStart);
		// -1 means the final pair at this end coincides, so no angle exists.
		if(legIndex == -1)
			return;

		long end = leg.getPoints().get(legIndex);
		int lineEndType;
		long last;
		int legEndIdx;
		if(atStart) {
			// end minus this inward neighbour gives a direction pointing outward through the end
			// point.
			last = leg.getPoints().get(legIndex + 1);
			// The width code later picks the x scale and the length code the y scale in
			// drawLineEnd.
			lineEndType = endSpec.getStart().getWidth();
			legEndIdx = endSpec.getStart().getLength();
		}
		else {
			last = leg.getPoints().get(legIndex - 1);
			lineEndType = endSpec.getEnd().getWidth();
			legEndIdx = endSpec.getEnd().getLength();
		}
		long direction = PackedPointF.pack(PackedPointF.getX(end) - PackedPointF.getX(last),PackedPointF.getY(end) - PackedPointF.getY(last));

		float angle = 0;
		if(PackedPointF.getX(direction) != 0 || PackedPointF.getY(direction) != 0)
			angle = angleOf(direction);

		drawLineEnd(end,angle,lineEndType,legEndIdx);
	}

	@Override
	public void visit(CurveSegment curve) {
		// The points are start, the two controls, then end; the end side walks them in reverse.
		long[] pts = { curve.getStartPoint(),curve.getControl1(),curve.getControl2(),curve.getEndPoint() };
		int last = pts.length - 1;
		int first = 0, inc = 1, lineEndType, legEndIdx;

		if(atStart) {
			lineEndType = endSpec.getStart().getWidth();
			legEndIdx = endSpec.getStart().getLength();
		}
		else {
			first = last;
			inc = -1;
			lineEndType = endSpec.getEnd().getWidth();
			legEndIdx = endSpec.getEnd().getLength();
		}

		// skip control points that coincide with the end point
		long end = pts[first], pt = pts[first + inc];
		// The loop has an empty body. The header moves pt inward while it equals end, stopping at
		// an outer point. For example, at the start with control 1 equal to the start point, pt
		// becomes control 2.
		for(int idx = first + inc; PackedPointF.isEqual(end,pt) && idx > 0 && idx < last; idx += inc, pt = pts[idx])
			;
		long direction = PackedPointF.pack(PackedPointF.getX(end) - PackedPointF.getX(pt),PackedPointF.getY(end) - PackedPointF.getY(pt));
		// A purely horizontal direction is re-derived from a point on the curve when
		// refineDirection's chord test passes.
		if(PackedPointF.getY(direction) == 0)
			direction = refineDirection(curve,direction,end);
		// A zero vector has no angle, so nothing is drawn for this end.
		if(PackedPointF.isZero(direction))
			return;

		drawLineEnd(end,angleOf(direction),lineEndType,legEndIdx);
	}

	/**
	 * Returns degrees in 0..360. Direction (0,-1) gives 0, (1,0) gives 90 and (-1,0) gives 270,
	 * because a negative x mirrors the acos result, which alone covers only 0..180. A zero vector
	 * would divide by zero, so callers filter it out first.
	 */
	private static float angleOf(long direction) {
		float xSum = PackedPointF.getX(direction);
		float ySum = PackedPointF.getY(direction);

		float curveAngle = (float)MathUtil.toDegrees(Math.acos(-ySum / (float)Math.sqrt(xSum * xSum + ySum * ySum)));
		if(PackedPointF.getX(direction) < 0)
			curveAngle = 360 - curveAngle;
		return curveAngle;
	}

	// walks inward from the chosen end until two neighbouring points are at least 0.7 apart
	public static int findEndIndex(Leg leg,boolean start) {
		float dist = 0;
		int idx1 = start ? -1 : leg.getPoints().size(), idx2;
		while(dist < 0.7f) {
			idx1 += start ? 1 : -1;
			idx2 = idx1 + (start ? 1 : -1);
			dist = CurveMath2.distance(leg.getPoints().get(idx1),leg.getPoints().get(idx2));
			// The walk stops at the last pair. It returns -1 only if that pair coincides, and
			// otherwise returns idx1 even when the pair is under 0.7 apart. For start points
			// (0,0),(0,0.2),(0,1), pair 0-1 is 0.2 and pair 1-2 is 0.8 and last, so 1 is returned.
			boolean finished = (start && idx2 == leg.getPoints().size() - 1) || (!start && idx2 == 0);
			if(finished)
				return dist == 0 ? -1 : idx1;
		}
		return idx1;
	}

	private long refineDirection(CurveSegment curve,long direction,long end) {
		// The chord runs from the decorated end to the other end. When it is vertical or its angle
		// magnitude exceeds 30, the direction is taken from the curve point at 0.075 in from that
		// end.
		Segment seg = new Segment(atStart ? curve.getStartPoint() : curve.getEndPoint(),atStart ? curve.getEndPoint() : curve.getStartPoint());
		if(seg.isVertical() || Math.abs(seg.getAngle()) > 30)
			direction = PackedPointF.pack(PackedPointF.getX(end) - PackedPointF.getX(curve.pointAt(atStart ? 0.075f : 1.0f - 0.075f)),PackedPointF.getY(end) - PackedPointF.getY(curve.pointAt(atStart ? 0.075f : 1.0f - 0.075f)));
		return direction;
	}

	private void drawLineEnd(long origin,float angle,int lineEndType,int legEndIdx) {
		int lineType = lineEndType();
		PathStartOp pso = new PathStartOp();
		ArrayList drawables = new ArrayList();
		// pointSize is the ratio, but at least 2: ratio 1 gives 2, and ratio 3 stays 3.
		float pointSize = endSpec.getRatio() <= 2.0 ? 2 : endSpec.getRatio();
		pso.setClosed(true);
		float scaleX = lineEndScales[lineEndType];
		float scaleY = lineEndScales[legEndIdx];

		switch(lineType) {
			case 0:
				return;
			case 1:
				ListUtils.addAndGetIndex(drawables,new Leg(arrowHeadPoints));
				break;
			case 2:
				ListUtils.addAndGetIndex(drawables,new Leg(arrowHeadWidePoints));
				break;
			case 3:
				ListUtils.addAndGetIndex(drawables,new Leg(diamondPoints));
				break;
			case 4:
				addCircle(drawables);
				break;
			case 5:
				addTwinArrow(drawables,lineEndType,legEndIdx);
				// The twin-arrow parts are already sized from strokeWidth, so every scale is reset
				// to 1.
				pointSize = scaleX = scaleY = 1.0f;
				break;
			case 6:
				// Type 6 draws a clip path from the spec and skips the built-in transform below.
				drawPathEnd(angle,origin);
				return;
			default:
				throw new IllegalStateException("Unknown line end type.");
		}
		if(drawables.size() == 0)
			return;

		// Example: an arrow with width code 1, length code 2 and ratio 1 scales by 1.0 * 2 = 2 in
		// x and 1.68 * 2 = 3.36 in y.
		scaleX = scaleX * pointSize;
		scaleY = scaleY * pointSize;
		// Scaling, the twin-arrow offset, rotation by the end angle and the move to the end point
		// are combined into one matrix shared by all parts.
		Matrix matrix = new Matrix();
		matrix.scale(scaleX,scaleY,0);
		matrix.translate(0,offsetFor(lineType,lineEndType,legEndIdx),1);
		matrix.rotate(angle,1);
		matrix.translate(PackedPointF.getX(origin),PackedPointF.getY(origin),1);

		for(int i = 0;i < drawables.size();i++) {
			Transformable tDrawable = (Transformable)drawables.get(i);
			tDrawable.transform(matrix);
			pso.add((Drawable)tDrawable);
		}
		// All parts form one closed figure; applyLineEnds later wraps each figure in its own path.
		outputPaths.add((Drawable)pso);
	}

	private void addTwinArrow(ArrayList drawables,int lineEndType,int legEndIdx) {
		long anchor = lineEndAnchors[lineEndType][legEndIdx];
		// The low float stretches the arcs' horizontal offset, and the high float stretches their
		// vertical offset.
		float widthFactor = FloatPairBits.lowFloat(anchor);
		float heightFactor = FloatPairBits.highFloat(anchor);

		// With strokeWidth 1: size = 2 (the minimum) * 3.5 = 7, and width = 0.577 * 7, about 4.04.
		float defaultLineEndSize = (strokeWidth < 2 ? 2 : strokeWidth) * 3.5f;
		float defaultLineWidth = 0.577f * defaultLineEndSize;

		long endOffset = PackedPointF.pack((defaultLineWidth - strokeWidth * 0.25f) * widthFactor,(defaultLineEndSize + strokeWidth * 0.433f) * heightFactor);
		// The parts are a point at the origin and a half arc at endOffset. Next comes a point
		// along positive y at twice strokeWidth times the spacing factor, then a half arc mirrored
		// to negative x.
		ListUtils.addAndGetIndex(drawables,new Leg(new float[] { 0,0 }));
		addArcPart(drawables,endOffset,330,180);

		ListUtils.addAndGetIndex(drawables,new Leg(new float[] { 0,2.0f * strokeWidth * spacingFactors[lineEndType][legEndIdx] }));
		addArcPart(drawables,PackedPointF.pack(-PackedPointF.getX(endOffset),PackedPointF.getY(endOffset)),30,180);
	}

	private void addArcPart(ArrayList drawables,long relativeLocation,double startAngle,double sweepAngle) {
		CurveSegment2 circleCS = new CurveSegment2();
		// The arc's box is a strokeWidth square centred on relativeLocation. Each piece of the
		// table from toTable becomes its own CurveSegment.
		circleCS.setLocation(PackedPointF.pack(PackedPointF.getX(relativeLocation) - strokeWidth * 0.5f,PackedPointF.getY(relativeLocation) - strokeWidth * 0.5f));
		circleCS.setSize(FloatPairBits.packFloats(strokeWidth,strokeWidth));
		circleCS.setStartAngle(startAngle);
		circleCS.setSweepAngle(sweepAngle);
		QuadTable table = circleCS.toTable();
		for(int i = 0;i < table.size();i++)
			ListUtils.addAndGetIndex(drawables,new CurveSegment(table,i));
	}

	private void addCircle(ArrayList drawables) {
		CurveSegment2 circleCS = new CurveSegment2();
		// A full circle 3 units across, centred on the origin, matching the 3-unit width of the
		// arrow and diamond shapes.
		circleCS.setLocation(PackedPointF.pack(-1.5f,-1.5f));
		circleCS.setSize(FloatPairBits.packFloats(3.0f,3.0f));
		circleCS.setStartAngle(0.0);
		circleCS.setSweepAngle(360.0);
		QuadTable table = circleCS.toTable();
		for(int i = 0;i < table.size();i++)
			ListUtils.addAndGetIndex(drawables,new CurveSegment(table,i));
	}

	private float offsetFor(int lineType,int lineEndType,int legEndIdx) {
		switch(lineType) {
			case 5:
				// Only the twin arrow is shifted. For example, strokeWidth 2 with codes 0,2 shifts
				// it by 2 * 0.6 = 1.2.
				return strokeWidth * offsetFactors[lineEndType][legEndIdx];
		}
		return 0;
	}

	private int lineEndType() {
		if(atStart)
			return endSpec.getStart().getType();
		return endSpec.getEnd().getType();
	}

	private void drawPathEnd(float angle,long origin) {
		PaintLayer lineEnd = selectEnd();
		// Style type 0 is a clip-path end, type 1 draws nothing, and any other type throws.
		switch(lineEnd.getType()) {
			case 0:
				drawArrowAt((ClipObject)lineEnd,origin,angle);
				return;
			case 1:
				return;
		}
		throw new IllegalArgumentException();
	}

	private PaintLayer selectEnd() {
		return atStart ? endSpec.getStart().getStyle() : endSpec.getEnd().getStyle();
	}

	private void drawArrowAt(ClipObject clipObject,long origin,float angle) {
		if(clipObject.getPath() == null)
			throw new NullPointerException("path");
		// The matrix is applied to the result of copy() rather than to the spec's own path object.
		Path clipPath = clipObject.getPath().copy();
		if(clipPath.getTransform() == null)
			clipPath.setTransform(new Matrix());

		float clipAngle = (float)MathUtil.normalizeAngle(angle - 180);

		Matrix matrix = new Matrix();
		// The scale is uniform; for example, ratio 2 and clip scale 1.5 give 3.
		float scale = endSpec.getRatio() * clipObject.getScale();
		matrix.scale(scale,scale,1);
		matrix.rotate(clipAngle,1);
		matrix.translate(PackedPointF.getX(origin),PackedPointF.getY(origin),1);

		applyOffset(clipObject,clipAngle,scale,matrix);

		// The clip path's own transform is combined in and applied to the path, then cleared so it
		// is not applied twice.
		matrix.multiply(clipPath.getTransform());
		clipPath.transform(matrix);
		clipPath.setTransform((Matrix)null);
		applyStyle(clipPath,clipObject);

		ListUtils.addAndGetIndex(arrowList,clipPath);
	}

	private static void applyOffset(ClipObject clipObject,float clipAngle,float scale,Matrix matrix) {
		float xDirOffset = 0, yDirOffset = 0;
		// The offset is split by the sine and cosine of the clip angle. Example: scale 2, offset 1
		// and angle 90 give an x part of 2, negated because 90 lies in (0,180], and a y part of
		// about 0.
		if(clipObject.getOffset() != 0) {
			xDirOffset = (float)(scale * clipObject.getOffset() * Math.abs(Math.sin(MathUtil.toRadians(clipAngle))));
			yDirOffset = (float)(scale * clipObject.getOffset() * Math.abs(Math.cos(MathUtil.toRadians(clipAngle))));
			boolean rightDir = 0f < clipAngle && clipAngle <= 180f;
			boolean downDir = 90f < clipAngle && clipAngle <= 270f;
			if(rightDir)
				xDirOffset *= -1;
			if(downDir)
				yDirOffset *= -1;
		}

		matrix.translate(xDirOffset,yDirOffset,1);
	}

	private void applyStyle(Path path,ClipObject clipObject) {
		// Filled clips get the pen's brush and no pen. Outlined clips get a copy of the pen, its
		// width multiplied by the clip scale, and no brush.
		if(clipObject.isFilled()) {
			path.setPen((Pen)null);
			if(pathStyle != null)
				path.setBrush(pathStyle.getBrush());
		}
		else {
			path.setPen(pathStyle.copy());
			if(path.getPen() != null)
				path.getPen().setWidth(path.getPen().getWidth() * clipObject.getScale());
			path.setBrush((Drawable3)null);
		}
	}
}
