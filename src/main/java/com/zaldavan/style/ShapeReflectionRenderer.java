package com.zaldavan.style;

import imaging.PackedPointF;

/**
 * Renders a DrawingML shape together with the text laid out inside it.
 */
class ShapeReflectionRenderer extends PageRenderer implements BuilderContract {

	private RenderOptions shape;
	/**
	 * Copy of the shape's page taken by renderWithOffset before it resizes the page; resolve puts
	 * it back in its finally block.
	 */
	private ShapeFrame savedGeometry;

	/**
	 * Creates a renderer for the specified shape.
	 *
	 * @param shape the shape
	 */
	public ShapeReflectionRenderer(RenderOptions shape) {
		
		super(shape);
		this.shape = shape;
		// A shape without its own size takes page style and options from the text body properties
		// when those have a size; otherwise from the shape. This branch expects the text body and
		// its body properties to exist whenever geometry exists.
		if (this.shape.getScene3d() == null && this.shape.getGeometry() != null
			&& this.shape.getGeometry().getTextBody().getProperties().getScene3d() != null) {
			this.pageStyle = this.shape.getGeometry().getTextBody().getProperties().getScene3d();
			options = this.shape.getGeometry().getTextBody().getProperties().getTitle();
		} else {
			this.pageStyle = this.shape.getScene3d();
			options = this.shape.getMargin();
		}
	}

	@Override
	public imaging.Drawable resolve(RenderRequest request) throws Exception {

		// Pushed before rendering so createRender and applyTransform see this shape's page; the
		// finally block pops it even when rendering throws.
		request.getMetrics().push(shape.getPage());

		try {
			FillOptions shapeRenderer = createRender(request);

			// Shape geometry
			imaging.Descriptor result = shape.getScene3d() == null && hasVisibleContent()
					? new imaging.Descriptor() : ShapeGuideApplier.applyToFill(shape.getBox(),
					shapeRenderer);

			LayerPainter gc = request.getOwner().getStyleContext().getElement();
			// Text is laid out through the painter only when the element has child nodes and a
			// painter exists; otherwise any text geometry is drawn by TextGeometryRenderer.
			if (shape.getElement().hasChildren() && gc != null) {
				result = applyEffectsTo(request, result);
			} else if (shape.getGeometry() != null) {
				ShapeFrame page = shape.getPage();
				imaging.Bounds pageBounds = page.toBounds();
				// The default text area is the whole page in page-local coordinates, with its
				// origin at 0,0.
				imaging.Bounds gap = new imaging.Bounds(0.0F, 0.0F, pageBounds.getWidth(), pageBounds.getHeight());
				imaging.Bounds frame = shape.getGeometry().getTextTransform().toBounds();
				// The text frame is absolute and is made page-relative, e.g. a page at (100, 50)
				// and a frame at (120, 60, 40, 20) give (20, 10, 40, 20). A frame matching the
				// page keeps the default, and an "uparrow" preset, compared case-insensitively, is
				// never narrowed to the geometry bounds.
				if (!frame.isEmpty() && !shape.getGeometry().getTextTransform().sameAs(page)) {
					// Text frame relative to the shape
					gap = new imaging.Bounds(frame.getX() - pageBounds.getX(), frame.getY()
						- pageBounds.getY(), frame.getWidth(), frame.getHeight());
				} else if (!shape.getBox().getBounds().isEmpty()
						&& !"uparrow".equals(shape.getBox().getPresetName().toLowerCase())) {
					// Clip to the shape geometry bounds
					gap = shape.getBox().getBounds();
				}
				// Rotate the text area around the centre of the text frame
				if (!imaging.MathUtil.isZero(shape.getGeometry().getTextTransform().getRotation().getDegrees())) {
					// The rotation centre comes from the frame, or from the whole page when the
					// frame is empty, even when the area came from the geometry bounds.
					imaging.Bounds rotationBox = frame.isEmpty()
						? new imaging.Bounds(0.0F, 0.0F, pageBounds.getWidth(), pageBounds.getHeight())
						: new imaging.Bounds(frame.getX() - pageBounds.getX(), frame.getY()
							- pageBounds.getY(), frame.getWidth(), frame.getHeight());
					imaging.Matrix rt = new imaging.Matrix();
					rt.rotateAt((float) shape.getGeometry().getTextTransform().getRotation()
						.getDegrees(), PackedPointF.pack(rotationBox.getCenterX(), rotationBox.getCenterY()));
					gap = rt.transformBounds(gap);
				}

				// Scale of the parent group
				long pk = computePackedSize();
				// Only the size is scaled by the parent group, not the origin; e.g. 40 x 20 at
				// group scale 2 x 0.5 becomes 80 x 10.
				imaging.Bounds ar = new imaging.Bounds(gap.getX(), gap.getY(),
					gap.getWidth() * PackedPointF.getX(pk),
					gap.getHeight() * PackedPointF.getY(pk));
				imaging.Descriptor clip = LayoutBuilder.layoutContent(shape.getGeometry(),
					ar, shape.getElement().getDocument());
				// Text geometry that produced no nodes adds nothing.
				if (clip.size() > 0) {
					result.add(clip);
				}

			}

			// Applied after the text is appended, so the shape transform covers the text as well.
			applyTransform(request.getMetrics(), result);

			return EffectApplier.applyScaled(shape.getLine(), result, request.getOwner(),
				createLayer(shape, result));

		} finally {
			request.getMetrics().pop();
			// renderWithOffset resizes the shape's page; restoring it after the pop leaves the
			// shape unchanged for later renders.
			if (savedGeometry != null) {
				shape.setPage(savedGeometry);
				savedGeometry = null;
			}
		}
	}

	/**
	 * Returns the packed scale of the parent group shape, or 1 x 1 if the
	 * shape has no parent group.
	 * 
	 * @return Packed scale
	 */
	private long computePackedSize() {
		// Shapes not directly inside a GroupShape get 1 x 1, which leaves sizes unscaled.
		Container parent = imaging.Cast.as(shape.getLayout(), Container.class);
		GroupProps parentGroup = parent == null ? null : imaging.Cast.as(parent.getDmlNode(), GroupProps.class);
		if (parentGroup == null) {
			return PackedPointF.pack((float)1, (float)1);
		} else {
			return PackedPointF.pack(parentGroup.getModel().getScaleX(),
					parentGroup.getModel().getScaleY());
		}
	}

	/**
	 * Determines the packed size of the shape's inset box, with width and
	 * height swapped for vertical text.
	 * 
	 * @param shape
	 *            Shape to measure
	 * @return Packed size, or 0 if the shape has no DrawingML node
	 */
	static long computeSize(Container shape) {

		RenderOptions dmlShape = imaging.Cast.as(
			shape.getDmlNode(), RenderOptions.class);

		// A shape whose context is not a RenderOptions yields 0 without being measured.
		if (dmlShape == null) {
			return 0L;
		}
		imaging.Bounds b = getInsetBounds(dmlShape);

		float width = b.getWidth();
		float height = b.getHeight();
		// Vertical text swaps the axes, e.g. a 200 x 50 inset box is reported as 50 x 200.
		if (isVertical(getEffectProperties(dmlShape))) {
			float temp = width;
			width = height;
			height = temp;
		}
		return PackedPointF.pack((float) imaging.Units.emuToPoints(Math.round(width)),
			(float) imaging.Units.emuToPoints(Math.round(height)));
	}

	/**
	 * Converts the outline box to the inset box by applying all text body
	 * insets.
	 * 
	 * @param shape
	 *            Shape to compute inset box for
	 * @return Inset box
	 */
	private static imaging.Bounds getInsetBounds(RenderOptions shape) {

		imaging.Bounds b = getOutlineBounds(shape);
		ChartProperties2 pt = getEffectProperties(shape);

		// Each edge moves inward by its own inset, e.g. outline (0, 0)-(100, 50) with insets of 10
		// gives (10, 10)-(90, 40).
		float left = b.getLeft() + pt.getInsets().getLeft();
		float top = b.getTop() + pt.getInsets().getTop();
		float bottom = b.getBottom()
			- pt.getInsets().getBottom();

		return imaging.Bounds.of(left, top, b.getRight() - pt.getInsets().getRight(), bottom);
	}

	/**
	 * Converts the outline box to the offset box: for vertical text only the
	 * left and right insets are applied, otherwise only the top and bottom
	 * insets.
	 * 
	 * @param shape
	 *            Shape to compute offset box for
	 * @return Offset box
	 */
	private static imaging.Bounds getOffsetBounds(RenderOptions shape) {

		imaging.Bounds b = getOutlineBounds(shape);
		ChartProperties2 pt = getEffectProperties(shape);

		// Only the insets across the text flow are removed; the result is used as the text clip in
		// buildReflection.
		boolean ver = isVertical(pt);

		float left = b.getLeft() + (ver ? pt.getInsets().getLeft() : 0);
		float top = b.getTop() + (ver ? 0 : pt.getInsets().getTop());
		float bottom = b.getBottom()
			- (ver ? 0 : pt.getInsets().getBottom());

		return imaging.Bounds.of(left, top, b.getRight() - (ver ? pt.getInsets().getRight() : 0), bottom);
	}

	/**
	 * Determines the outline box of the shape. For lines of at least 12700
	 * the geometry is recomputed for the size reduced by the line width.
	 * 
	 * @param shape Shape to get outline bounds for
	 * @return Outline box
	 */
	private static imaging.Bounds getOutlineBounds(RenderOptions shape) {

		float line = shape.getFont().isEnabled() ? (float) shape.getFont().getBase() : 0.0F;
		imaging.Bounds b;
		// Thin or invisible lines use the geometry bounds directly, or the page size at the origin
		// when those are empty.
		if (line < 12700.0) {
			if (shape.getBox().getBounds().isEmpty()) {
				ShapeFrame page = shape.getPage();
				b = new imaging.Bounds(0.0F, 0.0F, (float) page.getWidth(), (float) page
					.getHeight());
			} else {
				b = shape.getBox().getBounds();
			}
		} else {
			// adjust works on the result of deepCopy, not on the shape's own geometry, so the
			// shape keeps its paths.
			ShapeGeometry gp = shape.getBox().copy();
			gp.getAvValues().evaluate(shape.getPage().getWidth() - line,
					shape.getPage().getHeight() - line);
			b = gp.getBounds();
			// The fallback insets the page by half the line width on each side, e.g. line 20000 on
			// a 100000-wide page gives 10000 to 90000.
			if (b.isEmpty()) {
				ShapeFrame page = shape.getPage();
				b = new imaging.Bounds(line / 2.0F, line / 2.0F, (float) page
						.getWidth() - line / 2.0F, (float) page.getHeight() - line / 2.0F);
			} else {
				// Centre the reduced geometry in the original bounds
				imaging.Matrix rt = new imaging.Matrix();
				// Centres the reduced box, e.g. original width 1000 and reduced width 900 shift it
				// by 50.
				rt.translate(
					(shape.getBox().getBounds().getWidth() - b.getWidth()) / 2.0F,
					(shape.getBox().getBounds().getHeight() - b.getHeight()) / 2.0F);
				b = rt.transformBounds(b);
			}
		}
		return b;
	}

	/**
	 * Lays out the shape text and adds it to the rendered shape.
	 * 
	 * @param request
	 *            Rendering request
	 * @param image
	 *            Rendered shape geometry
	 * @return Rendered shape with its text
	 * @throws Exception
	 */
	private imaging.Descriptor applyEffectsTo(RenderRequest request, imaging.Descriptor image)
			throws Exception {

		LayerPainter gc = request.getOwner().getStyleContext().getElement();
		ChartProperties2 pt = getEffectProperties(shape);

		// This packed size already has width and height swapped for vertical text.
		long pk = computeSize(shape.getElement());
		boolean ver = pt.getWrapType() == 2;

		boolean clipped = pt.getAxis() instanceof EmptyNodeStub;

		// Limit the layout area
		gc.setHeight(ver ? 0.0F : PackedPointF
			.getX(pk));
		// Height is always limited to the inset box; the width limit is 0 instead when wrap is 2.
		gc.setWidth(PackedPointF
			.getY(pk));

		// Layout must run before getWidth and getHeight are read below.
		Object ctx = gc.buildElement((Block) shape.getElement(), new SizeCalculator());

		float shapeBoxWidth = imaging.Units
			.pointsToEmu(gc.getHeight());
		float shapeBoxHeight = imaging.Units
			.pointsToEmu(gc.getWidth());
		// The geometry is re-rendered at the text size only for wrap 2 or a ShapeAutoFit; the size
		// is swapped back for vertical text so it matches the shape axes. This also sets
		// savedGeometry.
		if (ver || clipped) {
			image = renderWithOffset(request,
				isVertical(pt) ? PackedPointF.pack(
					shapeBoxHeight, shapeBoxWidth)
					: PackedPointF.pack(shapeBoxWidth, shapeBoxHeight),
				ver, clipped);
		}

		image.add(
			buildReflection(request, shapeBoxWidth, shapeBoxHeight, pt,
				gc.paintElement(ctx, PackedPointF.pack(gc.getHeight(),
					gc.getWidth()), 0.0F, imaging.Colors.TRANSPARENT)));

		return image;

	}

	/**
	 * Positions the laid-out text inside the shape and clips it to the
	 * offset box.
	 * 
	 * @param request
	 *            Rendering request
	 * @param width
	 *            Layout width
	 * @param height
	 *            Layout height
	 * @param pt
	 *            Text body properties
	 * @param ref
	 *            Laid-out text
	 * @return Clip group containing the positioned text
	 * @throws Exception
	 */
	private imaging.Descriptor buildReflection(RenderRequest request, float width,
			float height, ChartProperties2 pt, imaging.Descriptor ref) throws Exception {

		imaging.NodeScaler ex = new imaging.NodeScaler();
		ex.setApplyToChildren(true);

		ex.rescale(ref, 1, 12700);

		// Rotate around the centre of the layout
		imaging.Matrix rt = new imaging.Matrix();
		// Rotation is about the layout centre; the rotated layout bounds then drive the anchor
		// offset.
		rt.rotateAt(getRotation(pt), PackedPointF
			.pack(width / 2.0F, height / 2.0F));

		imaging.Bounds b = getInsetBounds(shape);
		long sh = computeReflectionOffset(
			rt.transformBounds(new imaging.Bounds(0.0F, 0.0F, width, height)),
			pt, b);
		// Ordered after the rotation, so the offset moves the already rotated text.
		rt.translate(PackedPointF.getX(sh), PackedPointF.getY(sh),
				1);

		// An existing layout transform is kept and combined rather than replaced.
		if (ref.getTransform() == null) {
			ref.setTransform(rt);
		} else {
			ref.getTransform().multiply(rt, 1);
		}

		// Add clip area
		imaging.Descriptor clip = wrapWithClip(getOffsetBounds(shape));
		// The layout's own clip is dropped; clipping comes from the wrapper group and the offset
		// box.
		ref.setClip((imaging.Path) null);
		clip.add(ref);

		if (!pt.skipsEffects()) {
			drawItems(request.getMetrics(), clip);
		}

		return clip;

	}

	/**
	 * Determines the offset of the laid-out text according to the anchor of
	 * the text body.
	 * 
	 * @param sf
	 *            Bounds of the transformed layout
	 * @param propertySet
	 *            Text body properties
	 * @param inset
	 *            The inset box
	 * @return Packed offset
	 */
	private long computeReflectionOffset(imaging.Bounds sf,
			ChartProperties2 propertySet, imaging.Bounds inset) {
		// Anchor 1 centres the text, 2 aligns it to the bottom, and any other value aligns it to
		// the top.
		switch (propertySet.getAnchor()) {
			case 1 :
				return computeSideOffset(sf, propertySet, inset);
			case 2 :
				return computeTopOffset(sf, propertySet, inset);
			default :
				return computeBottomOffset(sf, propertySet, inset);
		}
	}

	/**
	 * Places the layout at the top-left corner of the inset box.
	 */
	private long computeBottomOffset(imaging.Bounds sf,
			ChartProperties2 propertySet, imaging.Bounds inset) {

		float rotation = getRotation(propertySet);

		// Negating the layout origin moves the rotated layout's top-left to 0,0 before the inset
		// position is added.
		float y = -sf.getY();
		float x = -sf.getX();

		y += inset.getTop();
		x += inset.getLeft();

		// Text rotated by 90 is right-aligned, e.g. inset width 100 and layout width 30 add 70.
		if (imaging.MathUtil.isApproximatelyEqual(rotation, 90.0)) {
			x += (inset.getWidth() - sf.getWidth());
		}

		return PackedPointF.pack(x, y);

	}

	/**
	 * Places the layout at the bottom of the inset box, unless it does not
	 * fit.
	 */
	private long computeTopOffset(imaging.Bounds sf,
			ChartProperties2 propertySet, imaging.Bounds inset) {

		// Text that does not fit falls back to top placement.
		if (isOverflowing(sf, propertySet, inset)) {
			return computeBottomOffset(sf, propertySet, inset);
		}

		float rotation = getRotation(propertySet);

		float y = -sf.getY();
		float x = -sf.getX();

		// e.g. inset top 10, inset height 100 and layout height 40 give y = 70 past the cancelled
		// origin.
		y += inset.getTop() + (inset.getHeight() - sf.getHeight());
		x += inset.getLeft();

		// Text rotated by -90 is right-aligned.
		if (imaging.MathUtil.isApproximatelyEqual(rotation, -90.0)) {
			x += (inset.getWidth() - sf.getWidth());
		}

		return PackedPointF.pack(x, y);

	}

	/**
	 * Centres the layout in the inset box, unless it does not fit.
	 */
	private long computeSideOffset(imaging.Bounds sf,
			ChartProperties2 propertySet, imaging.Bounds inset) {

		// Text that does not fit falls back to top placement.
		if (isOverflowing(sf, propertySet, inset)) {
			return computeBottomOffset(sf, propertySet, inset);
		}

		float y = -sf.getY();
		float x = -sf.getX();

		// Vertical text is centred across the width, other text across the height; e.g. inset
		// height 100 and layout height 40 start 30 below the top.
		if (isVertical(propertySet)) {
			x += inset.getLeft() + (inset.getWidth() - sf.getWidth()) / 2.0F;
			y += inset.getTop();
		} else {
			x += inset.getLeft();
			y += inset.getTop() + (inset.getHeight() - sf.getHeight()) / 2.0F;
		}

		return PackedPointF.pack(x, y);

	}

	/** Creates an empty group clipped to the specified area. */
	private imaging.Descriptor wrapWithClip(imaging.Bounds clip) {
		imaging.Descriptor wc = new imaging.Descriptor();
		wc.setClip(imaging.Path.fromBounds(clip));
		return wc;
	}

	/**
	 * Re-renders the shape geometry with its transform enlarged to the
	 * laid-out text size. The original transform is restored after rendering.
	 * 
	 * @param request
	 *            Rendering request
	 * @param offset
	 *            Packed layout size
	 * @param vert
	 *            Whether the width is adjusted
	 * @param clip
	 *            Whether the height is adjusted
	 * @return Rendered shape geometry
	 */
	private imaging.Descriptor renderWithOffset(RenderRequest request, long offset,
			boolean vert, boolean clip) throws Exception {

		// The copy is taken before the page is resized; resolve restores it.
		savedGeometry = shape.getPage().copy();

		imaging.Bounds ar = getInsetBounds(shape);
		// New size = text size plus the page-minus-inset difference, e.g. page width 200, inset
		// width 180 and text 150 give 170.
		double hc = (float) (savedGeometry.getWidth()
			- ar.getWidth());
		double vc = (float) (savedGeometry.getHeight()
			- ar.getHeight());

		double x = PackedPointF.getX(offset) + hc;
		double y = PackedPointF.getY(offset) + vc;

		double newWidth = vert ? x : savedGeometry.getWidth();
		double newHeight = clip ? y : savedGeometry.getHeight();

		shape.getPage().setWidth(newWidth);
		shape.getPage().setHeight(newHeight);
		// At a normalised rotation of 270, the height is replaced by the saved rotated height,
		// overriding the clip-based height.
		if (imaging.MathUtil.isApproximatelyEqual(imaging.MathUtil.normalizeAngle(savedGeometry.getRotation().getDegrees()), 270.0)) {
			shape.getPage().setHeight(savedGeometry.getRotatedHeight());
		}

		// Replaces the entry pushed by resolve with the resized page; the stack depth is unchanged
		// and resolve's finally pops it.
		request.getMetrics().pop();
		request.getMetrics().push(shape.getPage());

		FillOptions renderer = createRender(request);

		return ShapeGuideApplier.applyToFill(shape.getBox(), renderer);

	}

	/**
	 * Verifies whether the specified layout exceeds the content box.
	 * 
	 * @param outline
	 *            Layout box
	 * @param propertySet
	 *            Text body properties
	 * @param content
	 *            Content box
	 * @return {@code true} if layout overflows
	 */
	private boolean isOverflowing(imaging.Bounds outline, ChartProperties2 propertySet,
			imaging.Bounds content) {
		// Vertical text compares widths, other text compares heights.
		return isVertical(propertySet) ? outline.getWidth() > content
			.getWidth() : outline.getHeight() > content.getHeight();
	}

	/** Determines whether the text is vertical. */
	private static boolean isVertical(ChartProperties2 propertySet) {
		// 0 and unknown values are horizontal.
		switch (propertySet.getVerticalType()) {
			case 0 :
				return false;
			case 1 :
			case 2 :
			case 5 :
			case 3 :
			case 6 :
			case 4 :
				return true;
			default : {
				return false;
			}
		}
	}

	/** Returns rotation angle of the text. */
	private static float getRotation(ChartProperties2 propertySet) {
		// 1 gives 90, the other vertical codes give -90, and non-vertical codes give 0, matching
		// isVertical.
		switch (propertySet.getVerticalType()) {
			case 0 :
				return 0;
			case 1 :
				return 90;
			case 2 :
				return -90;
			case 5 :
			case 3 :
			case 6 :
			case 4 :
				return -90;
			default : {
				return 0;
			}
		}
	}

	/**
	 * Shapes without geometry get default properties, so callers never receive null here.
	 */
	private static ChartProperties2 getEffectProperties(RenderOptions shape) {
		return shape.getGeometry() != null ? shape
			.getGeometry().getTextBody().getProperties() : new ChartProperties2();
	}

}
