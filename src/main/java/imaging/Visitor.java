/*
 * Base visitor whose callbacks all do nothing. Container nodes such as surfaces, paths, groups and
 * artifacts get paired enter and exit calls, and leaf nodes get a single visit call. Subclasses
 * override only the callbacks they need, and any callback may throw an exception to its caller.
 */
package imaging;

public class Visitor {
	public void enter(Surface surface) throws Exception {}
	public void exit(Surface surface) throws Exception {}

	public void enter(Descriptor descriptor) throws Exception {}
	public void exit(Descriptor descriptor) throws Exception {}

	public void visit(GlyphRun glyphRun) throws Exception {}

	public void enter(Path path) throws Exception {}
	public void exit(Path path) throws Exception {}

	public void enter(PathStartOp pathStartOp) throws Exception {}
	public void exit(PathStartOp pathStartOp) throws Exception {}

	public void visit(Leg leg) throws Exception {}
	public void visit(CurveSegment curveSegment) throws Exception {}

	public void visit(EncodedImage ei) throws Exception {}

	public void visit(SvgBookmark svgBookmark) throws Exception {}

	public void visit(DestinationOp destinationOp) throws Exception {}

	public void visit(ContentElement contentElement) throws Exception {}

	public void visit(ScaledBox scaledBox) throws Exception {}

	public void visit(LabelElement labelElement) throws Exception {}

	/**
	 * The only callback with a result; the base returns true for every conditional element.
	 */
	public boolean accept(ConditionalElement conditionalElement) throws Exception { return true; }

	public void enter(GroupElement groupElement) throws Exception {}
	public void exit(GroupElement groupElement) throws Exception {}

	public void enter(ArtifactOp artifactOp) throws Exception {}
	public void exit(ArtifactOp artifactOp) throws Exception {}
}
