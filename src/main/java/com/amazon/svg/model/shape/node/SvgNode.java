package com.amazon.svg.model.shape.node;

import com.amazon.svg.model.style.StyleSet;

import java.awt.geom.AffineTransform;

/**
 * A shape converted from SVG, with its own style and the transform that places it.
 */
public abstract class SvgNode
{
  public enum NodeType
  {
    PATH
  }

  /**
   * Each node starts with an empty style and the identity transform. Both are final and changed
   * only in place.
   */
  private final StyleSet style = new StyleSet();
  private final AffineTransform transform = new AffineTransform();

  public abstract NodeType getType();

  public StyleSet getStyle()
  {
    return style;
  }

  /**
   * @return the transform itself, which callers change in place
   */
  public AffineTransform getTransform()
  {
    return transform;
  }
}
