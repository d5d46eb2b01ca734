package com.zaldavan.style;

import imaging.Bounds;
import imaging.CharsetMap;
import imaging.ClipOp;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.GlyphRun;
import imaging.LinkOp;
import imaging.ListUtils;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Path;
import imaging.TransformVisitor;
import imaging.Visitor;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Walks a drawable tree from a root Descriptor and tracks nesting depth to gather float regions.
 * Each Descriptor or GlyphRun that has a link is recorded as a FloatRegion of the link target and
 * its offset bounds, grouped by depth. When a descriptor is entered outside any linked descriptor,
 * its bounds clip the floats already recorded at the same or shallower depths. collect runs the
 * whole pass and returns the regions.
 */
class FloatCollector extends Visitor
{
  /**
   * Maps a depth to the ArrayList of FloatRegions recorded at that depth.
   */
  private CharsetMap floats;
  /**
   * Starts at -1 so the root descriptor, the first one entered, sits at depth 0.
   */
  private int depth;
  /**
   * Depth of the outermost linked descriptor currently open, or -1 when none is open.
   */
  private int floatDepth;
  private Descriptor root;

  private FloatCollector(Descriptor root)
  {
    this.root = root;
    this.floats = new CharsetMap();
    this.depth = -1;
    this.floatDepth = -1;
  }

  static ArrayList collect(Descriptor d) throws Exception
  {
    FloatCollector c = new FloatCollector(d);
    d.accept(c);
    return c.collectFloats();
  }

  public void enter(Path path) throws Exception
  {
    super.enter(path);
    depth++;
  }

  public void exit(Path path) throws Exception
  {
    super.exit(path);
    depth--;
  }

  public void enter(Descriptor descriptor) throws Exception
  {
    depth++;
    super.enter(descriptor);

    Bounds b = computeOffset(descriptor, root);

    // Clip below self
    if (!hasFloatDepth())
      clipFloats(b);

    LinkOp floatBox = descriptor.getLink();
    if (floatBox == null)
      return;

    addFloat(descriptor, b);
    // markFloatDepth only sets the depth when none is set, so a nested linked descriptor keeps the
    // outer one's depth.
    markFloatDepth();
  }

  public void exit(Descriptor descriptor) throws Exception
  {
    // Only leaving the descriptor that set floatDepth reopens clipping.
    if (depth == floatDepth)
      clearFloatDepth();

    depth--;
    super.exit(descriptor);
  }

  public void visit(GlyphRun run) throws Exception
  {
    // A glyph run counts as one level below its parent for the float it adds; glyph runs never
    // clip and never set floatDepth.
    depth++;

    super.visit(run);

    LinkOp floatBox = run.getLink();
    if (floatBox != null)
      addFloat(run, computeOffset(run, root));

    depth--;
  }

  private void markFloatDepth()
  {
    if (!hasFloatDepth())
      floatDepth = depth;
  }

  private boolean hasFloatDepth()
  {
    return floatDepth >= 0;
  }

  private void clearFloatDepth()
  {
    floatDepth = -1;
  }

  /**
   * Reads the levels from the last map index to the first, and each level's floats from the newest
   * to the oldest.
   */
  private ArrayList collectFloats()
  {
    ArrayList res = new ArrayList();

    // Walk the levels and the floats of each level in reverse order
    for (int i = floats.size() - 1; i >= 0; i--)
    {
      ArrayList fs = (ArrayList) floats.valueAt(i);
      for (int j = fs.size() - 1; j >= 0; j--)
      {
        ListUtils.addAndGetIndex(res, fs.get(j));
      }
    }

    return res;
  }

  private ArrayList floatsAt(int depth)
  {
    ArrayList tmp;

    // The first call for a level creates an empty list and stores it under that level.
    if (floats.containsKey(this.depth))
    {
      tmp = (ArrayList) this.floats.get(this.depth);
    } else
    {
      tmp = new ArrayList();
      floats.put(depth, tmp);
    }

    return tmp;
  }

  private void addFloat(Drawable node, Bounds offset)
  {
    ArrayList tmp = floatsAt(this.depth);

    // Only GlyphRun and Descriptor nodes give a link; for any other node nothing is added, though
    // the level list is still created.
    LinkOp floatBox = getFloatBox(node);
    if (floatBox == null)
      return;

    ListUtils.addAndGetIndex(tmp, new FloatRegion(floatBox.getTarget(), offset));
  }

  private void clipFloats(Bounds b)
  {
    for (int i = 0; i < floats.size(); i++)
    {
      int depth = floats.keyAt(i);

      if (depth <= this.depth)
      {
        ArrayList tmp = (ArrayList) floats.get(depth);

        for (Iterator iter = tmp.iterator(); iter.hasNext();)
        {
          FloatRegion fb = (FloatRegion) iter.next();
          fb.clip(b);
        }
      }
    }
  }

  /**
   * Starts from the node's transformed bounds and adds the offset of each ClipOp ancestor that has
   * a transform, stopping before root; width and height stay the same. Example: bounds at (10, 5)
   * under one such ClipOp with offset (3, 4) give (13, 9).
   */
  private static Bounds computeOffset(
      Drawable node,
      Drawable root) throws Exception
  {
    Bounds b = new TransformVisitor().computeBounds(node);

    long offset = PackedPointF.pack(
        b.getX(), b.getY());

    for (Drawable parent = node.getParent(); parent != null
        && parent != root; parent =
        parent.getParent())
    {
      if (parent instanceof ClipOp)
      {
        ClipOp clipOp = (ClipOp) parent;
        if (clipOp.getTransform() != null)
        {
          Matrix clipTransform = clipOp.getTransform();

          offset = PackedPointF.pack(
              PackedPointF.getX(offset) + clipTransform.getOffsetX(),
              PackedPointF.getY(offset) + clipTransform.getOffsetY());
        }
      }
    }

    b = new Bounds(
        PackedPointF.getX(offset),
        PackedPointF.getY(offset),
        b.getWidth(),
        b.getHeight());

    return b;
  }

  private static LinkOp getFloatBox(Drawable node)
  {
    LinkOp floatBox;

    if (node instanceof GlyphRun)
      floatBox = ((GlyphRun) node).getLink();
    else if (node instanceof Descriptor)
      floatBox = ((Descriptor) node).getLink();
    else
      floatBox = null;

    return floatBox;
  }
}
