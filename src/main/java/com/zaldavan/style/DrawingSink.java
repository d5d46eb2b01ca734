package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Bounds;
import imaging.CompositeNode;
import imaging.Descriptor;
import imaging.GlyphRun;
import imaging.PackedPointF;
import imaging.Path;
import imaging.Pen;
import imaging.Units;

/**
 * Turns the leaf nodes of a run into drawables on a {@link RenderStack}. Each node is drawn into
 * the group that the {@link Sink} makes for it; text nodes also feed the underline tracker, whose
 * open block is drawn when the run is closed.
 */
class DrawingSink {
  private RenderStack stack;
  private Sink sink;
  private boolean strict;
  private UnderlineTracker underlines;

  /**
   * @param strict when set, nodes that the layout marks invalid are left out.
   */
  DrawingSink(RenderStack stack, Sink sink, boolean strict) {
    this.stack = stack;
    this.sink = sink;
    this.strict = strict;
    this.underlines = new UnderlineTracker(stack);
  }

  /** A run moves the origin of its nodes; underlines never carry over from the previous run. */
  void visit(RunElement run) throws Exception {
    this.close();
    this.stack.setOffset(run.getValue());
  }

  void visit(ColorOp node) {
    this.drawText(node, () -> node.getContent());
  }

  void visit(FieldNode2 node) throws Exception {
    this.drawText(node, () -> node.getFieldValue());
  }

  void visit(TextNode node) throws Exception {
    this.drawText(node, () -> node.getStringValue());
  }

  void visit(ShapeTypeNode node) throws Exception {
    this.drawText(node, () -> node.getContent());
  }

  /** An empty node draws only its (empty) group, so the structure the sink records stays whole. */
  void visit(EmptyNode2 node) {
    this.drawInGroup(node, group -> { });
  }

  /** A tab or indent draws no glyphs but is underlined like the text around it. */
  void visit(MatrixOp node) {
    this.drawInGroup(node, group -> this.underlines.process(node));
  }

  /** Clips the current group to the node's box. */
  void visit(ClipOp node) throws Exception {
    if (this.skips(node)) return;
    CompositeNode current = this.stack.getCurrent();
    if (current instanceof Descriptor)
      ((Descriptor)current).setClip(Path.fromBounds(this.stack.offsetRect(node.getGeometry())));
  }

  /** A check box: its frame, crossed when the toggle is set. */
  void visit(FlagNode node) throws Exception {
    this.drawInGroup(node, group -> {
      Bounds box = this.stack.offsetRect(node.getGeometry());
      ArgbColor color = this.textColor(node);
      this.stack.addColoredPath(box, color);
      if (node.hasWidth()) {
        float x = PackedPointF.getX(box.getLocation()), y = PackedPointF.getY(box.getLocation());
        float r = x + box.getWidth(), b = y + box.getHeight();
        this.addLine(PackedPointF.pack(x, y), PackedPointF.pack(r, b), color);
        this.addLine(PackedPointF.pack(r, y), PackedPointF.pack(x, b), color);
      }
    });
  }

  /** An inline shape renders itself; its drawable goes into the group the sink opens for states. */
  void visit(StateOp node) throws Exception {
    if (this.skips(node)) return;
    CompositeNode group = this.sink.applyState(node).create();
    this.stack.addCommand(group);
    Descriptor shape = node.render(this.stack.getConfig());
    if (shape != null) group.add(shape);
  }

  void draw(RunElement node) throws Exception { this.visit(node); }
  void draw(ColorOp node) throws Exception { this.visit(node); }
  void draw(FieldNode2 node) throws Exception { this.visit(node); }
  void draw(TextNode node) throws Exception { this.visit(node); }
  void draw(ShapeTypeNode node) throws Exception { this.visit(node); }
  void draw(EmptyNode2 node) throws Exception { this.visit(node); }
  void draw(MatrixOp node) throws Exception { this.visit(node); }
  void draw(ClipOp node) throws Exception { this.visit(node); }
  void draw(FlagNode node) throws Exception { this.visit(node); }
  void draw(StateOp node) throws Exception { this.visit(node); }

  /** Ends the run: the open underline block is drawn. */
  void close() throws Exception {
    this.underlines.flush();
  }

  void flush() throws Exception {
    this.close();
  }

  private interface Text { String get() throws Exception; }
  private interface Body { void draw(CompositeNode group) throws Exception; }

  private boolean skips(ElementNode node) throws Exception {
    return this.strict && node.isInvalid();
  }

  private void drawText(ElementNode node, Text text) {
    this.drawInGroup(node, group -> {
      String value = text.get();
      if (value != null && !value.isEmpty()) {
        CharacterFormat format = node.getCellFormat();
        ArgbColor color = this.textColor(node);
        long origin = this.stack.addOffset(node.getValue());
        origin = PackedPointF.pack(PackedPointF.getX(origin),
            PackedPointF.getY(origin) + node.getFont().getAscent());
        if (format.isShadow()) {
          float shift = toDeviceUnits((float)format.getFontSize());
          group.add(new GlyphRun(node.getFont(), shadowColor(node), ArgbColor.TRANSPARENT,
              PackedPointF.pack(PackedPointF.getX(origin) + shift, PackedPointF.getY(origin) + shift), value, 1f));
        }
        group.add(new GlyphRun(node.getFont(), color,
            format.isOutline() ? color : ArgbColor.TRANSPARENT, origin, value, 1f));
      }
      this.underlines.process(node);
    });
  }

  /** Draws a node into the group that the sink makes for it, added to the current group. */
  private void drawInGroup(ElementNode node, Body body) {
    try {
      if (this.skips(node)) return;
      CompositeNode group = this.sink.drawElement(node).create();
      this.stack.addCommand(group);
      CompositeNode parent = this.stack.replaceCurrent(group);
      try {
        body.draw(group);
      } finally {
        this.stack.replaceCurrent(parent);
      }
    } catch (RuntimeException ex) {
      throw ex;
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  private void addLine(long from, long to, ArgbColor color) {
    Path line = Path.line(from, to);
    line.setPen(new Pen(color));
    this.stack.addCommand(line);
  }

  private ArgbColor textColor(ElementNode node) throws Exception {
    ArgbColor color = node.getCellFormat().getColorValue();
    return color.isTransparent() ? this.stack.resolveColor(color) : color;
  }

  /** How far a shadow falls for a font size in points: a twentieth of it, in device pixels. */
  static float toDeviceUnits(float points) {
    return Units.pointsToPixelsFloat(points) / 20f;
  }

  /** Half way to black, same alpha. */
  static ArgbColor darkerVariant(ArgbColor color) {
    return ArgbColor.fromArgb(color.alpha(), color.red() / 2, color.green() / 2, color.blue() / 2);
  }

  /** Half way to white, same alpha. */
  static ArgbColor lighterVariant(ArgbColor color) {
    return ArgbColor.fromArgb(color.alpha(), (color.red() + 255) / 2, (color.green() + 255) / 2,
        (color.blue() + 255) / 2);
  }

  /** The colour of a shadow line: the darker text colour, or dim gray for automatic text. */
  static ArgbColor shadowColor(ElementNode node) throws Exception {
    ArgbColor color = node.getCellFormat().getColorValue();
    return color.isTransparent() ? ArgbColor.DIM_GRAY : darkerVariant(color);
  }

  /** The base colour of embossed or engraved lines: the text colour (transparent when automatic). */
  static ArgbColor embossColor(ElementNode node) throws Exception {
    return node.getCellFormat().getColorValue();
  }
}
