/*
 * Turns one SVG basic shape element into a Path. The constructor takes an inherited copy of the
 * current style, parseAttributes reads each attribute into coordinates, radii, points, path data,
 * a transform, a clip path or style entries, and createShape applies fill and stroke and then adds
 * the geometry chosen by the tag name. parse adds the result to the current drawable unless
 * visibility is hidden; parseClipPaths builds shapes from clipPath elements for
 * RenderContext.getClipPath.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.*;
import imaging.Drawable;

class ShapeElementParser {
	private SvgElement reader;
	private RenderContext context;
	private String tagName;
	private StyleProperties attributes;
	private String elementId;
	private float shapeX;
	private float shapeY;
	private float shapeWidth;
	private float shapeHeight;
	private float radiusX;
	private float radiusY;
	private float x2Coord;
	private float y2Coord;
	private String points;
	private String pathData;
	private Matrix transform;
	private Path clipPath;

	/**
	 * One table serves two lookups: indexes 0 to 18 are attribute names read by parseAttributes,
	 * and 19 to 25 are tag names matched by createShape.
	 */
	private static final AttributeIndex ATTRIBUTE_NAMES = new AttributeIndex("id", "x", "cx", "x1", "y", "cy", "y1", "width", "height", "rx", "ry", "r", "x2", "y2", "points", "d", "transform", "style", "clip-path", "path", "rect", "circle", "ellipse", "line", "polyline", "polygon");

	private ShapeElementParser(SvgElement reader) {
		this.reader = reader;
		this.context = reader.getContext();
		this.tagName = this.reader.getName();
		// The element works on its own inherited copy, so attributes set here don't change the
		// style of the enclosing state.
		this.attributes = this.context.currentStyle().inherit();
	}

	static void parse(SvgElement reader) {
		ShapeElementParser parser = new ShapeElementParser(reader);
		Path path = parser.buildShape();
		// Visibility is checked after buildShape because a visibility or style attribute on the
		// element itself can hide it.
		if (parser.isVisible()) {
			reader.getContext().addNode(path);
		}
	}

	/**
	 * A clipPath met in the drawing flow draws nothing: it is read again through getClipPath by
	 * the shapes that reference it, so here it is only stepped over.
	 */
	static void parseClipPath(SvgElement reader) {
		reader.skipElement();
	}

	static Path parseClipPaths(SvgElement reader) {
		Path clipPath = null;
		// Each clipPath that is found replaces the previous result, so only the last one is
		// returned, or null when there is none.
		while (reader.readToFollowing("clipPath")) {
			clipPath = new ShapeElementParser(reader).buildShape();
		}
		return clipPath;
	}

	private boolean isVisible() {
		String visibility = this.attributes.get(19);
		// A missing visibility counts as visible, and the comparison ignores case, so "HIDDEN"
		// also hides the shape.
		return !Checks.hasText(visibility) || !"hidden".equals(visibility.toLowerCase());
	}

	private Path buildShape() {
		parseAttributes();
		return createShape();
	}

	private void parseAttributes() {
		while (this.reader.hasAttributes(false)) {
			// x, cx and x1 all set shapeX, and y, cy and y1 all set shapeY, so the last one read
			// wins; r sets both radii. Names with no case here go to the style, which drops
			// unknown ones.
			switch (ATTRIBUTE_NAMES.indexOf(this.reader.getName())) {
			case 0:
				this.elementId = this.reader.getValue();
				continue;
			case 1:
				this.shapeX = SvgValueParser.parseLength(this.reader.getValue(), this.context);
				continue;
			case 2:
				this.shapeX = SvgValueParser.parseLength(this.reader.getValue(), this.context);
				continue;
			case 3:
				this.shapeX = SvgValueParser.parseLength(this.reader.getValue(), this.context);
				continue;
			case 4:
				this.shapeY = SvgValueParser.parseLength(this.reader.getValue(), this.context);
				continue;
			case 5:
				this.shapeY = SvgValueParser.parseLength(this.reader.getValue(), this.context);
				continue;
			case 6:
				this.shapeY = SvgValueParser.parseLength(this.reader.getValue(), this.context);
				continue;
			case 7:
				this.shapeWidth = SvgValueParser.parseLength(this.reader.getValue(), this.context);
				continue;
			case 8:
				this.shapeHeight = SvgValueParser.parseLength(this.reader.getValue(), this.context);
				continue;
			case 9:
				this.radiusX = SvgValueParser.parseLength(this.reader.getValue(), this.context);
				continue;
			case 10:
				this.radiusY = SvgValueParser.parseLength(this.reader.getValue(), this.context);
				continue;
			case 11:
				this.radiusX = SvgValueParser.parseLength(this.reader.getValue(), this.context);
				this.radiusY = this.radiusX;
				continue;
			case 12:
				this.x2Coord = SvgValueParser.parseLength(this.reader.getValue(), this.context);
				continue;
			case 13:
				this.y2Coord = SvgValueParser.parseLength(this.reader.getValue(), this.context);
				continue;
			case 14:
				this.points = this.reader.getValue();
				continue;
			case 15:
				this.pathData = this.reader.getValue();
				continue;
			case 16:
				this.transform = SvgValueParser.parseTransform(this.reader.getValue(), this.context);
				continue;
			case 17:
				// parseStyle does not replace an id that is already set, so a presentation
				// attribute read before the style attribute keeps its value.
				this.attributes.parseStyle(this.reader.getValue());
				continue;
			case 18:
				this.clipPath = this.context.getClipPath(this.reader.getValue());
				continue;
			default:
				this.attributes.set(this.reader.getName(), this.reader.getValue());
				continue;
			}
		}
	}

	private Path createShape() {
		Path path = new Path();
		applyFillAndStroke(this.attributes, path);
		if (this.transform != null) {
			path.setTransform(this.transform);
		}
		switch (ATTRIBUTE_NAMES.indexOf(this.tagName)) {
		case 19:
			new PathParser(path).parsePath(this.pathData, this.context);
			break;
		case 20:
			path.add((Drawable) createRoundedRect(new Bounds(this.shapeX, this.shapeY, this.shapeWidth, this.shapeHeight), this.radiusX, this.radiusY));
			break;
		case 21:
		case 22:
			// The ellipse is given by its bounding box: center (50, 30) with radii 10 and 5 gives
			// left 40, top 25, width 20 and height 10. A circle takes this path with both radii
			// from r.
			Bounds bounds = new Bounds(this.shapeX - this.radiusX, this.shapeY - this.radiusY, this.radiusX * 2.0f, this.radiusY * 2.0f);
			PathStartOp path2 = new PathStartOp();
			path2.add(new CurveSegment2(bounds));
			path.add((Drawable) path2);
			break;
		case 23:
			path.add((Drawable) PathStartOp.fromLine(PackedPointF.pack(this.shapeX, this.shapeY), PackedPointF.pack(this.x2Coord, this.y2Coord)));
			break;
		case 24:
			path.add((Drawable) PathStartOp.fromPoints(parsePoints(this.points), false, false));
			break;
		case 25:
			path.add((Drawable) PathStartOp.fromPoints(parsePoints(this.points), false, true));
			break;
		default:
			// An unknown tag only raises a warning; the returned path still carries fill, stroke,
			// transform and clip, but no geometry.
			this.context.reportWarning(16777216, StringUtils2.format("'{0}' shape is unexpected and will be ignored", new Object[]{this.tagName}));
			break;
		}
		path.setClip(this.clipPath);
		return path;
	}

	/**
	 * With both radii zero a plain rectangle is returned, and if only one is zero it takes the
	 * other's value. Each corner is a 90-degree arc on an ellipse box of 2rx by 2ry: for a 100 by
	 * 50 rectangle at the origin with rx 10 and ry 5, the top-right box starts at x 80, y 0 and
	 * measures 20 by 10.
	 */
	private PathStartOp createRoundedRect(Bounds rect, float rx, float ry) {
		if (MathUtil.isZero(rx) && MathUtil.isZero(ry)) {
			return PathStartOp.fromBounds(rect);
		}
		if (MathUtil.isZero(rx)) {
			rx = ry;
		}
		if (MathUtil.isZero(ry)) {
			ry = rx;
		}
		CurveSegment2 topLeftCorner = new CurveSegment2(new Bounds(rect.getLeft(), rect.getTop(), rx * 2.0f, ry * 2.0f), 180.0d, 90.0d);
		CurveSegment2 topRightCorner = new CurveSegment2(new Bounds(rect.getRight() - (rx * 2.0f), rect.getTop(), rx * 2.0f, ry * 2.0f), 270.0d, 90.0d);
		CurveSegment2 bottomRightCorner = new CurveSegment2(new Bounds(rect.getRight() - (rx * 2.0f), rect.getBottom() - (ry * 2.0f), rx * 2.0f, ry * 2.0f), 0.0d, 90.0d);
		CurveSegment2 bottomLeftCorner = new CurveSegment2(new Bounds(rect.getLeft(), rect.getBottom() - (ry * 2.0f), rx * 2.0f, ry * 2.0f), 90.0d, 90.0d);
		PathStartOp path = new PathStartOp();
		path.add(topLeftCorner);
		path.add(topRightCorner);
		path.add(bottomRightCorner);
		path.add(bottomLeftCorner);
		path.setClosed(true);
		return path;
	}

	private static void applyFillAndStroke(StyleProperties attributes, Path path) {
		String strokeColor = attributes.get(45);
		// A pen is set only for a non-empty value other than "none" that parses to a
		// non-transparent color; its width and stroke-opacity come from the same style.
		if (Checks.hasText(strokeColor) && !"none".equals(strokeColor)) {
			ArgbColor color = Util.parseColor(strokeColor);
			if (!color.isTransparent()) {
				path.setPen(new Pen(color));
				path.getPen().setWidth(attributes.getLength(52));
				applyOpacity(path.getPen().getBrush(), attributes.getNumber(51));
			}
		}
		String fillColor = attributes.get(36);
		// fill defaults to "#000000" in StyleProperties, so a shape with no fill setting is filled
		// black.
		if (Checks.hasText(fillColor) && !"none".equals(fillColor)) {
			ArgbColor color = Util.parseColor(fillColor);
			if (!color.isTransparent()) {
				path.setBrush(new ColorBrush(color));
				applyOpacity(path.getBrush(), attributes.getNumber(37));
			}
		}
	}

	private static long[] parsePoints(String pointsStr) {
		float[] coords = SvgValueParser.parseFloats(pointsStr);
		// Coordinates are taken in pairs; with an odd count the last number is dropped, so five
		// numbers give two points.
		int pointCount = coords.length / 2;
		long[] points = new long[pointCount];
		for (int i = 0; i < pointCount; i++) {
			points[i] = PackedPointF.pack(coords[i * 2], coords[(i * 2) + 1]);
		}
		return points;
	}

	private static void applyOpacity(Drawable3 brush, float opacity) {
		// Only opacities in [0, 1) change the brush, so the default of 1 leaves it as it is. Alpha
		// is 255 times the opacity, truncated, so 0.5 gives 127; kind 2 receives the opacity
		// itself.
		if (brush != null && opacity >= 0.0f && opacity < 1.0f) {
			switch (brush.getKind()) {
			case 0:
				ColorBrush colorBrush = (ColorBrush) brush;
				colorBrush.setColor(new ArgbColor((int) (255.0f * opacity), colorBrush.getColor()));
				return;
			case 1:
				ColorGradientStop gradientBrush = (ColorGradientStop) brush;
				gradientBrush.setEndColor(new ArgbColor((int) (255.0f * opacity), gradientBrush.getEndColor()));
				gradientBrush.setStartColor(new ArgbColor((int) (255.0f * opacity), gradientBrush.getStartColor()));
				return;
			case 2:
				((ImageObject) brush).setThreshold(opacity);
				return;
			case 3:
				RectangleShape imageBrush = (RectangleShape) brush;
				imageBrush.setStartStyle(new ArgbColor((int) (255.0f * opacity), imageBrush.getStartStyle()));
				imageBrush.setEndStyle(new ArgbColor((int) (255.0f * opacity), imageBrush.getEndStyle()));
				return;
			default:
				return;
			}
		}
	}
}
