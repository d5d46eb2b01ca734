package imaging;

/**
 * Rebuilds a drawing with every curve replaced by a polyline, so that later steps (outlines,
 * dashes, line ends) only meet legs. Glyph runs are kept unless text is drawn as paths.
 */
public class PathSimplifier extends Visitor {
	protected Descriptor output;
	protected Path segment;
	private PathStartOp figure;
	/**
	 * Holds the copies of enclosing canvases. The first push saves the initial null, so exit can
	 * tell when it leaves the outermost canvas.
	 */
	private ReversedStack outputStack = new ReversedStack();
	private boolean textAsPath;
	private static final int CURVE_STEPS = 32;

	public static Path simplify(Path path, boolean textAsPath) throws Exception {
		PathSimplifier simplifier = new PathSimplifier();
		simplifier.textAsPath = textAsPath;
		// With no canvas around the path, exit(Path) adds nothing and the rebuilt path stays in
		// segment.
		path.accept(simplifier);
		return simplifier.segment;
	}

	public Descriptor process(Descriptor descriptor, boolean textAsPath) throws Exception {
		this.textAsPath = textAsPath;
		descriptor.accept(this);
		return output;
	}

	@Override
	public void enter(Descriptor descriptor) throws Exception {
		outputStack.push(output);
		// Nested content is added to this copy as it is rebuilt.
		output = descriptor.copyShallow();
	}

	@Override
	public void exit(Descriptor descriptor) throws Exception {
		Descriptor done = output;
		output = (Descriptor)outputStack.pop();
		// The outermost canvas is the result; nested ones go into their parent's copy.
		if (output == null)
			output = done;
		else
			output.add(done);
	}

	@Override
	public void enter(Path path) throws Exception {
		// The figures are added back one at a time as each one is rebuilt.
		segment = path.copy(false);
	}

	@Override
	public void exit(Path path) throws Exception {
		if (output != null)
			output.add(segment);
	}

	@Override
	public void enter(PathStartOp pathStartOp) throws Exception {
		figure = (PathStartOp)pathStartOp.copy(false);
	}

	@Override
	public void exit(PathStartOp pathStartOp) throws Exception {
		segment.add(figure);
	}

	@Override
	public void visit(Leg leg) throws Exception {
		figure.add(leg.copy());
	}

	/** A curve becomes a leg through points at CURVE_STEPS even steps of its parameter. */
	@Override
	public void visit(CurveSegment curveSegment) throws Exception {
		// 32 steps give 33 points: both ends and 31 between, at t = 0, 1/32, 2/32 up to 1.
		long[] points = new long[CURVE_STEPS + 1];
		for (int i = 0; i <= CURVE_STEPS; i++)
			points[i] = curveSegment.pointAt((double)i / CURVE_STEPS);
		figure.add(new Leg(points));
	}

	@Override
	public void visit(GlyphRun glyphRun) throws Exception {
		// When textAsPath is set, the run is not copied into the output.
		if (!textAsPath)
			output.add(glyphRun.copy());
	}

	@Override
	public void visit(EncodedImage ei) throws Exception {
		output.add(ei.copy());
	}
}
