/*
 * Walks a drawing tree and builds a flat list of recoloured Path copies, one set per path and per
 * image. layoutLines first uses the bounds of the whole tree to build two transforms: a base
 * transform that moves a padded centre to the origin, and a fit transform that applies the
 * options' A to D coefficients and moves that centre back. It then lets the tree call the enter,
 * exit and visit methods. Each Path gets one or two line items, two when options.getCount() is 1,
 * and each path start gets a matching list of new starts. Every curve and leg point goes through
 * the transform stack, the base transform, a divide and the output transform, then is shifted per
 * copy by the option offsets. The matrix stack is shared state: each enter pushes its product and
 * each exit pops it.
 */
package imaging;

import java.util.ArrayList;

public class PlotLayoutVisitor extends Visitor {

	private GeometryBase options;
	/**
	 * Accumulated transforms: the top is the product of all enclosing node transforms, and an
	 * identity is pushed when the stack is empty.
	 */
	private ReversedStack matrixStack = new ReversedStack();
	/**
	 * Paths for the Path being visited, one per copy; replaced for each Path and each image.
	 */
	private ArrayList lineItems;
	/**
	 * New path starts for the current start, matched by index to lineItems; empty when the start
	 * is dropped.
	 */
	private ArrayList segmentItems;
	private Matrix baseTransform;
	private Matrix fitTransform;
	private Matrix outputTransform;
	/**
	 * Linear part of the root's transform with the translation dropped; null when the root has
	 * none.
	 */
	private Matrix marginTransform;
	private ArrayList output;
	/**
	 * Set by the last entered Descriptor: true when it has several children and one of them is a
	 * filled Path, in which case open starts are dropped.
	 */
	private boolean hasSpacing;
	private boolean justified;

	public PlotLayoutVisitor(GeometryBase options) {
		this.options = options;
	}

	public ArrayList layoutLines(Descriptor node, boolean justify) throws Exception {

		if (!(node.getTransform() == null)) {
			// Only the 2x2 part is kept, so the margin transform scales and rotates output without
			// shifting it.
			this.marginTransform = new Matrix(node.getTransform().getM11(), node.getTransform().getM12(),
				node.getTransform().getM21(), node.getTransform().getM22(), 0, 0);
		}

		this.justified = justify;
		this.output = new ArrayList();
		// This must run before traversal, because mapPoint reads baseTransform and
		// computeItemTransform reads fitTransform.
		computeBaseTransforms(node);
		node.accept(this);

		return this.output;

	}

	@Override
	public void enter(Descriptor node) throws Exception {
		pushTransform(node.getTransform());
		computeSpacing(node);
		super.enter(node);
	}

	@Override
	public void exit(Descriptor node) throws Exception {
		popTransform();
		super.exit(node);
	}

	private void computeSpacing(Descriptor node) {

		this.hasSpacing = false;
		// A node with one child or none never sets the flag.
		if (node.size() <= 1) {
			return;
		}

		for (int i = 0; i < node.size(); i++) {

			Path path = Cast.cast((node.get(i)), Path.class);
			if (!(path == null) && !(path.getBrush() == null)) {
				this.hasSpacing = true;
				break ;
			}

		}

	}

	private void computeBaseTransforms(Descriptor node) throws Exception {

		Bounds bounds = measureFirstItem(node);
		this.baseTransform = new Matrix();

		// Example: bounds x 10, width 100 and paddingX 0 give halfWidth 50, so baseTransform
		// shifts x by -60 and moves the centre to 0. paddingX 0.1 gives 60 and a pivot at 70.
		float halfWidth = bounds.getWidth() * (0.5f + (float)this.options.getPaddingX());
		float halfHeight = bounds.getHeight() * (0.5f + (float)this.options.getPaddingY());

		this.baseTransform.translate(-halfWidth - bounds.getX(), -halfHeight - bounds.getY(), 1);
		// fitTransform applies the option coefficients as a linear map with no translation, then
		// shifts by the amount baseTransform removed, returning the pivot to its place.
		this.fitTransform = new Matrix((float)this.options.getA(), (float)this.options.getB(),
			(float)this.options.getC(), (float)this.options.getD(), 0, 0);
		this.fitTransform.translate(halfWidth + bounds.getX(), halfHeight + bounds.getY(), 1);

	}

	private static Bounds measureFirstItem(Descriptor node) throws Exception {

		Bounds bounds = (new TransformVisitor()).computeBounds((Drawable)node);
		Path first = node.size() > 0 ? Cast.cast((node.get(0)), Path.class) : null;
		// The first child's pen width insets the bounds by half on each side: pen 4 on bounds
		// (0,0,100,50) gives (2,2,96,46).
		float pad = first == null || first.getPen() == null ? 0 : first.getPen().getWidth();
		return new Bounds(bounds.getX() + pad / 2, bounds.getY() + pad / 2,
			bounds.getWidth() - pad, bounds.getHeight() - pad);

	}

	@Override
	public void enter(Path path) throws Exception {

		pushTransform(path.getTransform());
		this.lineItems = new ArrayList();

		// always have at least one item

		ListUtils.addAndGetIndex(this.lineItems, new Path(path.getPen()));
		// Count 1 gets a second item. enter(PathStartOp) and visit(EncodedImage) make the same
		// choice, so indexes stay aligned.
		if (this.options.getCount() == 1) {
			ListUtils.addAndGetIndex(this.lineItems, new Path(path.getPen()));
		}

		computeItemTransform(path);
		super.enter(path);

	}

	private void computeItemTransform(Path path) throws Exception {

		// Paths without a pen or fill, or with pen width 1 or less, use the fit transform, plus
		// the margin transform when the root had one.
		if (path == null || path.getPen() == null || path.getBrush() == null || path.getPen().getWidth() <= 1) {

			this.outputTransform = this.fitTransform.copy();
			if (!(this.marginTransform == null)) {
				this.outputTransform.multiply(this.marginTransform, 1);
			}

			return ;
		}

		float width = path.getPen().getWidth();
		Bounds bounds = measureItem(path);

		long center = PackedPointF.pack(bounds.getLeft() + bounds.getWidth() / 2,
				bounds.getTop() + bounds.getHeight() / 2);

		// Scaling by 1 + w/(b - w), which equals b/(b - w), widens the shape about its centre.
		// Bounds width 100 with pen 4 gives 100/96, about 1.042. Bounds no wider than the pen keep
		// scale 1.
		float scaleX = bounds.getWidth() <= width ? 1 : 1 + width / (bounds.getWidth() - width);
		float scaleY = bounds.getHeight() <= width ? 1 : 1 + width / (bounds.getHeight() - width);

		this.outputTransform = new Matrix();
		this.outputTransform.translate(-PackedPointF.getX(center), -PackedPointF.getY(center), 1);
		this.outputTransform.scale(scaleX, scaleY, 1);
		this.outputTransform.translate(PackedPointF.getX(center), PackedPointF.getY(center), 1);
		this.outputTransform.multiply(this.fitTransform, 0);

	}

	private Bounds measureItem(Path path) throws Exception {

		Bounds bounds = (new TransformVisitor()).computeBounds((Drawable)path);
		// Bounds are taken through the current transform stack, which enter(Path) has already
		// pushed for this path.
		return currentTransform().transformBounds(bounds);

	}

	@Override
	public void exit(Path path) {

		popTransform();
		if (this.lineItems.size() == 0) {
			return ;
		}

		// With isClosed set, a path whose fill and pen colour are each missing or composite
		// produces no output.
		if (this.options.isClosed()
				&& (path.getBrush() == null || path.getBrush().isComposite())
				&& (path.getPen() == null || path.getPen().getBrush() == null || path.getPen().getBrush().isComposite())) {
			return ;
		}

		for (int i = this.lineItems.size() - 1; i >= 0; i--) {
			if (((Path)this.lineItems.get(i)).getSegmentCount() != 0) {
				// Walks backwards, so the last copy is added first and copy 0 last, and empty
				// items are skipped. A filled path becomes a fill when justified or when the fill
				// is not composite; otherwise a stroked copy is made.
				ListUtils.addAndGetIndex(this.output,
					(!(path.getBrush() == null) && (this.justified || !path.getBrush().isComposite())) ? buildItemAt(i) : buildItemCopyAt(i));
			}

		}

	}

	@Override
	public void enter(PathStartOp start) throws Exception {

		this.segmentItems = new ArrayList();
		// When spacing is on, open starts get no copies, so the curves and legs under them are
		// ignored.
		if (!this.hasSpacing || start.isClosed()) {
			PathStartOp start1 = new PathStartOp();
			start1.setClosed(start.isClosed());
			ListUtils.addAndGetIndex(this.segmentItems, start1);
		}

		if (this.options.getCount() == 1 && this.segmentItems.size() > 0) {
			// The second start copies the first and keeps its closed flag.
			PathStartOp start1 = ((PathStartOp)this.segmentItems.get(0)).copy();
			ListUtils.addAndGetIndex(this.segmentItems, start1);
		}

		super.enter(start);

	}

	@Override
	public void exit(PathStartOp start) throws Exception {

		if (this.segmentItems.size() == 0) {
			return ;
		}

		// Start i goes to line item i, which needs both lists to have the same length.
		for (int i = 0; i < this.segmentItems.size(); i++) {
			((Path)this.lineItems.get(i)).add((PathStartOp)this.segmentItems.get(i));
		}

		super.enter(start);

	}

	@Override
	public void visit(CurveSegment curve) throws Exception {

		if (this.segmentItems.size() == 0) {
			return ;
		}

		// Each of the four points is mapped once, then each copy gets its own offset.
		long p1 = mapPoint(curve.getStartPoint());
		long p4 = mapPoint(curve.getEndPoint());
		long p2 = mapPoint(curve.getControl1());
		long p3 = mapPoint(curve.getControl2());

		for (int i = 0; i < this.segmentItems.size(); i++) {

			CurveSegment curve2 = new CurveSegment(offsetPoint(p1, i),
				offsetPoint(p2, i),	offsetPoint(p3, i), offsetPoint(p4, i));

			((PathStartOp)this.segmentItems.get(i)).add(curve2);

		}

		super.visit(curve);

	}

	@Override
	public void visit(Leg leg) throws Exception {

		if (this.segmentItems.size() == 0) {
			return ;
		}

		Leg[] legs = new Leg[this.segmentItems.size()];
		for (int i = 0; i < this.segmentItems.size(); i++) {
			legs[i] = new Leg();
		}

		// Each point is mapped once and appended, offset per copy, to every copy's leg, keeping
		// the point order.
		for (int i = 0; i < leg.getPoints().size(); i++) {

			long p = mapPoint(leg.getPoints().get(i));
			for (int j = 0; j < this.segmentItems.size(); j++) {
				legs[j].getPoints().add(offsetPoint(p, j));
			}

		}

		for (int i = 0; i < this.segmentItems.size(); i++) {
			((PathStartOp)this.segmentItems.get(i)).add(legs[i]);
		}

		super.visit(leg);

	}

	@Override
	public void visit(EncodedImage image) throws Exception {

		// Passing null selects the plain fit transform, with the margin transform if the root had
		// one.
		this.computeItemTransform(null);
		int count = this.options.getCount() == 1 ? 2 : 1;
		Bounds bounds = image.getBounds();

		// Corners run top-left, top-right, bottom-right, bottom-left, tracing the image outline as
		// one closed leg.
		long[] corners = new long[] {
			mapPoint(PackedPointF.pack(bounds.getLeft(), bounds.getTop())),
			mapPoint(PackedPointF.pack(bounds.getRight(), bounds.getTop())),
			mapPoint(PackedPointF.pack(bounds.getRight(), bounds.getBottom())),
			mapPoint(PackedPointF.pack(bounds.getLeft(), bounds.getBottom()))
		};

		// Replaces lineItems, so the image's quads are output here.
		this.lineItems = new ArrayList();
		for (int i = 0; i < count; i++) {

			Leg leg = new Leg();
			for (int j = 0; j < corners.length; j++) {
				leg.getPoints().add(offsetPoint(corners[j], i));
			}

			PathStartOp start = new PathStartOp();
			start.add(leg);
			start.setClosed(true);
			Path path = new Path();
			path.add(start);
			ListUtils.addAndGetIndex(this.lineItems, path);

		}

		for (int i = this.lineItems.size() - 1; i >= 0; i--) {
			if (((Path)this.lineItems.get(i)).getSegmentCount() != 0) {
				ListUtils.addAndGetIndex(this.output, buildItemAt(i));
			}
		}

		super.visit(image);

	}

	private long mapPoint(long point) {

		// Order: stack transform into drawing space, base transform to the pivot, divide, then
		// output transform.
		point = this.currentTransform().transform(point);
		point = this.baseTransform.transform(point);

		// Both coordinates are divided by 10*x*scaleX + 10*y*scaleY + 1. With scaleX 0.01 and
		// scaleY 0, the point (50, 0) gets divisor 6 and becomes about (8.33, 0). Zero scales
		// leave points unchanged.
		final int factor = 10;
		float scale = (float)(factor * PackedPointF.getX(point) * this.options.getScaleX()
			+ factor * PackedPointF.getY(point) * this.options.getScaleY() + 1);
		point = PackedPointF.pack(PackedPointF.getX(point) / scale, PackedPointF.getY(point) / scale);

		return this.outputTransform.transform(point);

	}

	private long offsetPoint(long point, int i) {
		// Shifts the point by the option offset for copy i.
		return PackedPointF.pack(PackedPointF.getX(point) + (float)this.options.getOffsetX(i),
			PackedPointF.getY(point) + (float)this.options.getOffsetY(i));
	}
	private Path buildItemAt(int i) {

		Path path = ((Path)this.lineItems.get(i)).copy();
		// Fill copy: the pen is removed and the brush is set to the colour for copy i.
		path.setPen(null);
		path.setBrush(new ColorBrush(this.options.getColor(i)));
		return path;

	}

	private Path buildItemCopyAt(int i) {

		Path path = (Path)this.lineItems.get(i);
		// Without a pen there is nothing to stroke, so an empty Path is returned and still added
		// to the output.
		if (path.getPen() == null) {
			return new Path();
		}

		Path copy = path.copy();
		copy.setBrush(null);
		// The brush is set on a copy of the pen, not on the line item's pen.
		copy.setPen(path.getPen().copy());
		copy.getPen().setBrush(new ColorBrush(this.options.getColor(i)));
		return copy;

	}

	private void pushTransform(Matrix matrix) {

		Matrix next = currentTransform().copy();
		// A null node transform counts as identity, so every enter pushes exactly one matrix for
		// its exit to pop.
		next.multiply((matrix == null) ? (new Matrix()) : matrix, 0);
		this.matrixStack.push(next);

	}

	private void popTransform() {
		this.matrixStack.pop();
	}

	private Matrix currentTransform() {

		// An empty stack gets an identity pushed, so measuring and mapping work before any node is
		// entered.
		if (this.matrixStack.getCount() == 0) {
			this.matrixStack.push(new Matrix());
		}

		return (Matrix)this.matrixStack.peek();

	}

}
