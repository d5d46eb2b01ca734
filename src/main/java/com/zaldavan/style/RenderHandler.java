package com.zaldavan.style;

/**
 * Visitor of the render element tree: each element calls {@code visit} on entry and, where it has
 * children, {@code leave} after them. Hooks do nothing unless a subclass overrides them.
 */
abstract class RenderHandler {
  /**
   * Overloads are picked by the argument's static type, so a subclass must override the exact
   * overload its element type calls.
   */
  void visit(RenderElement element) throws Exception { }
  void leave(RenderElement element) throws Exception { }
  void visit(SaveState element) throws Exception { }
  void leave(SaveState element) throws Exception { }
  void visit(TextElement element) throws Exception { }
  void leave(TextElement element) throws Exception { }
  void visit(ImageElement2 element) throws Exception { }
  void leave(ImageElement2 element) throws Exception { }
  void visit(PathElement element) throws Exception { }
  void leave(PathElement element) throws Exception { }
  void visit(ContainerElement element) throws Exception { }
  void leave(ContainerElement element) throws Exception { }
  void visit(FrameNode element) throws Exception { }
  void leave(FrameNode element) throws Exception { }
  void visit(XObjectElement element) throws Exception { }
  void leave(XObjectElement element) throws Exception { }
  void visit(PatternElement element) throws Exception { }
  void leave(PatternElement element) throws Exception { }
  void visit(RunElement element) throws Exception { }
  void leave(RunElement element) throws Exception { }
  /**
   * These node kinds get visit only; they have no children, so there is no leave.
   */
  void visit(ColorOp node) throws Exception { }
  void visit(EmptyNode2 node) throws Exception { }
  void visit(ClipOp node) throws Exception { }
  void visit(MatrixOp node) throws Exception { }
  void visit(ShapeTypeNode node) throws Exception { }
  void visit(StateOp node) throws Exception { }
  void visit(FieldNode2 node) throws Exception { }
  void visit(TextNode node) throws Exception { }
  void visit(FlagNode node) throws Exception { }

  /** Whether drawing follows the strict rules; the default handler is lenient. */
  boolean isStrict() {
    // Lenient unless a subclass returns true.
    return false;
  }
}
