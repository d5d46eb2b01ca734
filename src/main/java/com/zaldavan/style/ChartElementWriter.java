/*
 * Walks a span's render nodes, draws each one into a DrawingSink that writes to a RenderStack
 * built from the span, and keeps the stack's current drawable as the result. Empty, shape-type,
 * state, matrix and color nodes carry effect flags. When those flags are nonzero, a segment is
 * opened on the stack before drawing and popped after it, so the node's output is grouped under
 * that segment. The result is captured only when the run element is left.
 */
package com.zaldavan.style;

import imaging.Drawable;

class ChartElementWriter extends RenderHandler{
	private com.zaldavan.style.DrawingSink writer;

	  private RenderStack context;

	  private Drawable result;

	  public ChartElementWriter(Span chartElement)
	    throws Exception
	  {
	    // The container is built with false and then wrapped as a reference. The stack made here
	    // is shared by the sink and by the segment pushes in the visit methods.
	    this.context = ShapeBuilder3.buildRef(chartElement, ShapeBuilder3.buildContainer(chartElement, false));
	    // The sink draws into this same stack, with a NoOpSink as its second argument.
	    this.writer = new com.zaldavan.style.DrawingSink(this.context, new NoOpSink(), false);
	  }

	  @Override
	  void visit(RunElement node)
	    throws Exception
	  {
	    this.writer.draw(node);
	  }

	  @Override
	  void leave(RunElement node)
	    throws Exception
	  {
	    // Flushed before the current drawable is read, so pending drawing is included in the
	    // result.
	    this.writer.flush();
	    this.result = this.context.getCurrent();
	  }

	  @Override
	  void visit(FieldNode2 node)
	    throws Exception
	  {
	    this.writer.draw(node);
	  }

	  @Override
	  void visit(EmptyNode2 node)
	    throws Exception
	  {
	    // Zero means no segment. Any other value opens one, which is popped after drawing so the
	    // stack stays balanced for the next node.
	    int segmentId = ShapeBuilder3.effectFlags(node.node);
	    if (segmentId != 0) {
	      this.context.openSegment(segmentId);
	    }
	    this.writer.draw(node);
	    if (segmentId != 0)
	      this.context.popCurrent();
	  }

	  @Override
	  void visit(ShapeTypeNode node)
	    throws Exception
	  {
	    int segmentId = ShapeBuilder3.effectFlags(node.node);
	    if (segmentId != 0) {
	      this.context.openSegment(segmentId);
	    }
	    this.writer.draw(node);
	    if (segmentId != 0)
	      this.context.popCurrent();
	  }

	  @Override
	  void visit(StateOp node)
	    throws Exception
	  {
	    int segmentId = ShapeBuilder3.effectFlags(node.node);
	    if (segmentId != 0) {
	      this.context.openSegment(segmentId);
	    }
	    this.writer.draw(node);
	    if (segmentId != 0)
	      this.context.popCurrent();
	  }

	  @Override
	  void visit(MatrixOp node)
	    throws Exception
	  {
	    int segmentId = ShapeBuilder3.effectFlags(node.node);
	    if (segmentId != 0) {
	      this.context.openSegment(segmentId);
	    }
	    this.writer.draw(node);
	    if (segmentId != 0)
	      this.context.popCurrent();
	  }

	  @Override
	  void visit(ColorOp node)
	    throws Exception
	  {
	    int segmentId = ShapeBuilder3.effectFlags(node.node);
	    if (segmentId != 0) {
	      this.context.openSegment(segmentId);
	    }
	    this.writer.draw(node);
	    if (segmentId != 0)
	      this.context.popCurrent();
	  }

	  @Override
	  void visit(ClipOp node)
	    throws Exception
	  {
	    // Clip operations are drawn directly, with no effect-flag check.
	    this.writer.draw(node);
	  }

	  /**
	   * Null until leave(RunElement) has run.
	   */
	  Drawable getResult()
	  {
	    return this.result;
	  }
}
