package imaging;

import java.awt.image.BufferedImage;
import java.util.Objects;

/**
 * Plays the drawing records of a GDI metafile (EMF or WMF) on its graphics state. Each shape record
 * becomes a path in logical coordinates, filled with the selected brush and stroked with the selected
 * pen; text records become glyph runs placed by the render context, and bitmaps become images.
 * While a path bracket is open, shapes only add their figures to the bracket; the fill and stroke
 * path records paint them. What is drawn goes to paint/paintText, which the subclasses implement.
 */
abstract class PaintBase {
	private final MetafileStream metafile;
	/**
	 * Passed unchanged to each new GraphicsStateStack.
	 */
	private final boolean plus;
	private GraphicsStateStack state;
	/** SetArcDirection: 1 counterclockwise (the GDI default), 2 clockwise. */
	private int arcDirection = 1;

	protected PaintBase(MetafileStream metafile, boolean plus) {
		this.metafile = metafile;
		this.plus = plus;
	}

	/** Starts playback with a fresh graphics state and object table. */
	void begin() {
		// Must run before any record is played, since context() reads this state.
		state = new GraphicsStateStack(metafile, plus);
	}

	GraphicsStateStack getStateStack() {
		return state;
	}

	/** A shape or image in logical coordinates (under the current transform). */
	protected abstract void paint(Drawable drawable) throws Exception;

	/** A text run that carries its own complete transform; area is its box in logical coordinates. */
	protected abstract void paintText(Descriptor run, Bounds area) throws Exception;

	private RenderContext2 context() {
		return state.getRenderer();
	}

	void setArcDirection(int direction) {
		arcDirection = direction;
	}

	// Adds the figure to the open path bracket, or paints it at once.
	private void draw(PathStartOp figure, boolean fill) throws Exception {
		PathStateBuilder bracket = context().getPath();
		// While a bracket is open the fill flag is ignored; the later fill and stroke path records
		// decide how the figures are painted.
		if (bracket.isOpen()) {
			addToBracket(bracket.getFigures(), figure);
			return;
		}
		Path path = new Path();
		path.add(figure);
		// Outside a bracket, a figure is always stroked and filled only when the record asks for a
		// fill.
		paintPath(path, fill, true);
	}

	// A figure that starts where the open last figure ends continues it (LineTo, PolylineTo,
	// PolyBezierTo); any other starts a figure of its own.
	private static void addToBracket(Path figures, PathStartOp figure) {
		// Points are compared as packed values, so an end point only continues the last figure
		// when it matches the start point exactly.
		if (figures.size() > 0 && figure.size() > 0) {
			PathStartOp last = (PathStartOp)figures.get(figures.size() - 1);
			if (!last.isClosed() && last.size() > 0
				&& Objects.equals(endPoint(last.get(last.size() - 1)), startPoint(figure.get(0)))) {
				// The segments are moved into the last figure, which leaves the passed figure
				// empty.
				while (figure.size() > 0) {
					Drawable segment = figure.get(0);
					figure.removeAt(0);
					last.add(segment);
				}
				return;
			}
		}
		figures.add(figure);
	}

	/**
	 * Segment kinds other than these two have no known start point, so null is returned.
	 */
	private static Long startPoint(Drawable segment) {
		if (segment instanceof PathSegment) {
			return ((PathSegment)segment).getStartPoint();
		}
		return segment instanceof CurveSegment2 ? ((CurveSegment2)segment).getStartPoint() : null;
	}

	private static Long endPoint(Drawable segment) {
		if (segment instanceof PathSegment) {
			return ((PathSegment)segment).getEndPoint();
		}
		return segment instanceof CurveSegment2 ? ((CurveSegment2)segment).getEndPoint() : null;
	}

	private void paintPath(Path path, boolean fill, boolean stroke) throws Exception {
		RenderContext2 context = context();
		// The fill mode is read from the render context again at every paint, so a change to the
		// poly fill mode affects the following shapes.
		path.setFillMode(FillModes.toFillMode(context.getPolyFillMode()));
		if (fill) {
			path.setBrush(context.getPenObject());
		}
		if (stroke) {
			path.setPen(context.getStrokeSource());
		}
		// With no pen and no fill the shape is dropped, not painted empty.
		if (path.getPen() != null || path.hasFill()) {
			paint(path);
		}
	}

	/** LineTo: a line from the current position. */
	void lineTo(long point) throws Exception {
		draw(PathStartOp.fromLine(context().getOffsetValue(), point), false);
	}

	/** SetPixel: one pixel of the colour. */
	void fillWithPaint(long point, ArgbColor color) throws Exception {
		// The 1 by 1 box is painted straight away, with no bracket and no pen.
		Path pixel = Path.fromBounds(new Bounds(PackedPointF.getX(point), PackedPointF.getY(point), 1, 1));
		pixel.setBrush(new ColorBrush(color));
		paint(pixel);
	}

	/** Rectangle: filled and outlined. */
	void drawRect(Bounds rect) throws Exception {
		draw(PathStartOp.fromBounds(rect), true);
	}

	/** PatBlt and the brush raster operations: the rectangle filled with the brush, no outline. */
	void fillRect(Bounds rect) throws Exception {
		Path path = Path.fromBounds(rect);
		paintPath(path, true, false);
	}

	/** ExtTextOut with ETO_OPAQUE: the rectangle filled with the background colour. */
	void clipRect(Bounds rect) throws Exception {
		Path path = Path.fromBounds(rect);
		// The fill uses the background colour and no pen, and is painted even while a bracket is
		// open.
		path.setBrush(new ColorBrush(context().getBackColor()));
		paint(path);
	}

	/** RoundRect: corner holds the width and height of the ellipse that rounds the corners. */
	void drawRoundRect(Bounds rect, long corner) throws Exception {
		// The ellipse size is taken as positive and clamped to the rectangle. Rect 100×40 with
		// corner 30×60 gives 30×40 corner ellipses.
		float width = Math.min(Math.abs(PackedPointF.getX(corner)), rect.getWidth());
		float height = Math.min(Math.abs(PackedPointF.getY(corner)), rect.getHeight());
		PathStartOp figure = new PathStartOp();
		// Quarter arcs of 90 degrees, starting at 180, 270, 0 and 90, run top-left, top-right,
		// bottom-right and bottom-left.
		figure.add(new CurveSegment2(new Bounds(rect.getX(), rect.getY(), width, height), 180, 90));
		figure.add(new CurveSegment2(new Bounds(rect.getRight() - width, rect.getY(), width, height), 270, 90));
		figure.add(new CurveSegment2(new Bounds(rect.getRight() - width, rect.getBottom() - height, width, height), 0, 90));
		figure.add(new CurveSegment2(new Bounds(rect.getX(), rect.getBottom() - height, width, height), 90, 90));
		figure.setClosed(true);
		draw(figure, true);
	}

	void drawEllipse(Bounds rect) throws Exception {
		PathStartOp figure = new PathStartOp();
		figure.add(new CurveSegment2(rect));
		figure.setClosed(true);
		draw(figure, true);
	}

	/** Arc: the open arc of the ellipse from the start radial to the end radial. */
	void drawArc(Bounds rect, long start, long end) throws Exception {
		PathStartOp figure = new PathStartOp();
		figure.add(arc(rect, start, end));
		// An arc is neither filled nor closed.
		figure.setFilled(false);
		draw(figure, false);
	}

	/** Chord: the arc closed by the straight line between its ends. */
	void drawChord(Bounds rect, long start, long end) throws Exception {
		PathStartOp figure = new PathStartOp();
		figure.add(arc(rect, start, end));
		figure.setClosed(true);
		draw(figure, true);
	}

	/** Pie: the arc closed through the centre of the ellipse. */
	void drawPie(Bounds rect, long start, long end) throws Exception {
		CurveSegment2 arc = arc(rect, start, end);
		PathStartOp figure = new PathStartOp();
		figure.add(arc);
		// This leg runs from the arc's end to midPoint(); closing the figure completes the shape.
		figure.add(new Leg(arc.getEndPoint(), arc.midPoint()));
		figure.setClosed(true);
		draw(figure, true);
	}

	// The radials are points whose direction from the centre marks the ends of the arc; the arc
	// turns in the arc direction (y grows downwards, so counterclockwise is a negative sweep).
	private CurveSegment2 arc(Bounds rect, long start, long end) {
		double startAngle = angle(rect, start);
		double sweep = angle(rect, end) - startAngle;
		// Clockwise sweeps fall in (0, 360] and counterclockwise ones in [-360, 0). Equal radials
		// therefore give a full ellipse; start 0 and end 90, counterclockwise, gives a sweep of
		// -270.
		if (arcDirection == 2) {
			sweep = sweep <= 0 ? sweep + 360 : sweep;
		} else {
			sweep = sweep >= 0 ? sweep - 360 : sweep;
		}
		return new CurveSegment2(rect, startAngle, sweep);
	}

	private static double angle(Bounds rect, long radial) {
		double rx = rect.getWidth() / 2.0;
		double ry = rect.getHeight() / 2.0;
		double dx = PackedPointF.getX(radial) - (rect.getX() + rx);
		double dy = PackedPointF.getY(radial) - (rect.getY() + ry);
		// Dividing by the radii measures the angle on the ellipse, not the circle. In a 200×100
		// box a radial at the corner gives 45 degrees, not 26.6. A zero radius leaves that axis
		// unscaled, which avoids dividing by zero.
		return Math.toDegrees(Math.atan2(ry == 0 ? dy : dy / ry, rx == 0 ? dx : dx / rx));
	}

	/** PolyBezier: a start point, then control, control and end point for each curve. */
	void strokePolygon(long[] points) throws Exception {
		PathStartOp figure = PathStartOp.create(points);
		figure.setFilled(false);
		draw(figure, false);
	}

	/** Polyline: straight lines through the points, outlined only. */
	void drawPolyline(long[] points) throws Exception {
		draw(PathStartOp.fromPoints(points, false, false), false);
	}

	/** Polygon: closed, filled and outlined. */
	void fillPolygon(long[] points) throws Exception {
		draw(PathStartOp.fromPoints(points, true, true), true);
	}

	/** GradientFill: the shapes with their own gradient brushes, no outline. */
	void fillPolygon(Path[] shapes) throws Exception {
		for (Path shape : shapes) {
			// Each shape keeps its own gradient brush and is painted at once, even while a bracket
			// is open.
			paint(shape);
		}
	}

	/** PolyPolyline: each point list an open line. */
	void strokePolygons(long[][] polylines) throws Exception {
		drawFigures(polylines, false);
	}

	/** PolyPolygon: the polygons together as one shape under the fill mode. */
	void fillPolygons(long[][] polygons) throws Exception {
		drawFigures(polygons, true);
	}

	private void drawFigures(long[][] pointLists, boolean closed) throws Exception {
		PathStateBuilder bracket = context().getPath();
		Path path = new Path();
		for (long[] points : pointLists) {
			// Empty point lists are skipped, so they add no empty figures.
			if (points.length > 0) {
				path.add(PathStartOp.fromPoints(points, closed, closed));
			}
		}
		if (bracket.isOpen()) {
			// Each figure is appended to the bracket on its own, without the joining that
			// addToBracket applies.
			for (int i = 0; i < path.size(); i++) {
				bracket.getFigures().add(path.get(i));
			}
			return;
		}
		// Only closed polygons are filled; the outline always uses the pen.
		paintPath(path, closed, true);
	}

	/** FillPath: the bracket's figures filled; the path is used up. */
	void fillOutline() throws Exception {
		// The bracket is filled with no outline; the figures are used up.
		paintPath(takeBracket(), true, false);
	}

	/** StrokeAndFillPath. */
	void fillAndStroke() throws Exception {
		paintPath(takeBracket(), true, true);
	}

	/** StrokePath. */
	void fillOnly() throws Exception {
		paintPath(takeBracket(), false, true);
	}

	private Path takeBracket() {
		PathStateBuilder bracket = context().getPath();
		Path path = bracket.getFigures();
		// The figures are taken before abortPath ends the bracket.
		bracket.abortPath();
		return path;
	}

	/** SelectClipPath: the bracket's figures, mapped to device space, combine with the clip by the mode. */
	void emitLayer(int mode) throws Exception {
		Path path = takeBracket();
		// The clip path carries the current world-to-device matrix, since the clip is combined in
		// device space.
		path.setTransform(context().getTransformState().getMatrix());
		context().drawRecord(path, mode);
	}

	/** FillRgn, FrameRgn, InvertRgn and PaintRgn: the region's rectangles with the pen and brush given. */
	void addLayer(RegionRecord region, Pen pen, Drawable3 brush) throws Exception {
		// The pen and brush given by the record are used, not the selected ones, and the path is
		// painted even while a bracket is open.
		Path path = new Path(pen);
		for (int i = 0; i < region.getRectangles().size(); i++) {
			path.add(PathStartOp.fromBounds(region.getRectangles().get(i)));
		}
		path.setBrush(brush);
		paint(path);
	}

	/**
	 * TextOut and ExtTextOut: the text at p, aligned and turned by the render context; intervals,
	 * when given, hold the advance of each character; clip cuts the text (logical coordinates).
	 */
	void drawText(long p, String text, PointList intervals, int graphicsMode, float scaleX, float scaleY, Path clip) throws Exception {
		if (text == null || text.length() == 0) {
			return;
		}
		RenderContext2 context = context();
		// TA_UPDATECP: the text starts at the current position, which moves on past it
		boolean updatePosition = (context.getTextAlign() & 1) != 0;
		if (updatePosition) {
			p = context.getOffsetValue();
		}
		FontSettings font = context.getFontObject();
		// The text colour is always drawn fully opaque (alpha 255).
		ArgbColor color = new ArgbColor(255, context.getTextColorValue());
		long extent = context.measureString(text);
		Descriptor run = new Descriptor();
		if (intervals == null) {
			run.add(new GlyphRun(font, color, ArgbColor.TRANSPARENT, 0, text, 1f));
		} else {
			float x = 0, y = 0;
			int index = 0;
			// The loop steps by code point, so a surrogate pair makes one glyph and uses one
			// interval. For "ab" with advances 10 and 12, b is placed at x 10 and the width
			// becomes 22.
			for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
				String glyph = text.substring(i, i + Character.charCount(text.codePointAt(i)));
				run.add(new GlyphRun(font, color, ArgbColor.TRANSPARENT, PackedPointF.pack(x, y), glyph, 1f));
				// Where intervals run out, the remaining glyphs stay at the last position reached.
				if (index < intervals.size()) {
					x += PackedPointF.getX(intervals.get(index));
					y += PackedPointF.getY(intervals.get(index));
				}
				index++;
			}
			// With intervals, the width becomes the sum of the advances, and the height keeps the
			// measured value.
			extent = FloatPairBits.packFloats(x, FloatPairBits.highFloat(extent));
		}
		run.setTransform(context.buildDrawTransform(p, extent, graphicsMode, scaleX, scaleY));
		if (updatePosition) {
			// The current position only moves along x, by the run's width, from p in logical
			// coordinates.
			context.setOffsetValue(PackedPointF.pack(PackedPointF.getX(p) + FloatPairBits.lowFloat(extent), PackedPointF.getY(p)));
		}
		Descriptor placed = run;
		if (clip != null) {
			// the clip is mapped to device space, where the run's own transform ends
			Path deviceClip = clip.copy();
			deviceClip.transform(context.getTransformState().getMatrix());
			placed = new Descriptor();
			placed.setClip(deviceClip);
			placed.add(run);
		}
		// The box top is p's y less the font ascent: with y 100 and ascent 12 the top is 88.
		paintText(placed, new Bounds(PackedPointF.getX(p), PackedPointF.getY(p) - font.getAscent(),
			FloatPairBits.lowFloat(extent), FloatPairBits.highFloat(extent)));
	}

	/** A bitmap: the source rectangle of the image drawn into the target rectangle. */
	void drawImage(Bounds source, Bounds target, byte[] data) throws Exception {
		if (data == null) {
			return;
		}
		ImageHolder image = new ImageHolder(data);
		TransformUtil crop;
		try {
			float width = image.getWidth();
			float height = image.getHeight();
			// The crop is given as fractions of the image size for left, right, top and bottom. On
			// a 200 pixel wide image, source x 50 to 150 gives 0.25 and 0.25.
			crop = new TransformUtil(source.getX() / width, (width - source.getRight()) / width,
				source.getY() / height, (height - source.getBottom()) / height);
		}
		finally {
			// The image is only opened to read its size; the encoded bytes are passed on as they
			// are.
			image.dispose();
		}
		paint(new EncodedImage(PackedPointF.pack(target.getX(), target.getY()),
			FloatPairBits.packFloats(target.getWidth(), target.getHeight()), data,
			TransformUtil.isIdentity(crop) ? null : crop));
	}

	/** A bitmap whose source rectangle is given in the source's own world space. */
	void drawImage(Bounds source, Bounds target, Matrix sourceTransform, byte[] data) throws Exception {
		// The source rectangle is first mapped by sourceTransform into the bounds it covers.
		drawImage(sourceTransform.transformBounds(source), target, data);
	}

	/**
	 * A bitmap combined with what lies below by a raster operation: SRCAND leaves the destination
	 * where the source is white, SRCPAINT and SRCINVERT where it is black; those pixels become
	 * transparent. Other operations draw the source as it is.
	 */
	void drawImage(Bounds source, Bounds target, byte[] data, int rop) throws Exception {
		if (data == null) {
			return;
		}
		int keep;
		switch (rop) {
			// SRCAND (0x008800C6) keeps the destination under white; SRCPAINT (0x00EE0086) and
			// SRCINVERT (0x00660046) keep it under black.
			case 0x008800C6:
				keep = 0xffffff;
				break;
			case 0x00EE0086:
			case 0x00660046:
				keep = 0;
				break;
			default:
				drawImage(source, target, data);
				return;
		}
		ImageHolder image = new ImageHolder(data);
		byte[] result;
		try {
			BufferedImage masked = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
			for (int y = 0; y < image.getHeight(); y++) {
				for (int x = 0; x < image.getWidth(); x++) {
					int pixel = image.getImage().getRGB(x, y);
					// Only an exact match of the RGB value becomes fully transparent; every other
					// pixel is made opaque, so near-white stays visible.
					masked.setRGB(x, y, (pixel & 0xffffff) == keep ? 0 : pixel | 0xff000000);
				}
			}
			// The result is encoded as PNG, which keeps the transparency and the source DPI, and
			// is then drawn like any other bitmap.
			ImageHolder output = new ImageHolder(masked, image.getDpiX(), image.getDpiY());
			ByteBuffer2 stream = new ByteBuffer2();
			try {
				output.savePng(stream);
				result = stream.toArray();
			}
			finally {
				stream.close();
				output.dispose();
			}
		}
		finally {
			image.dispose();
		}
		drawImage(source, target, result);
	}
}
