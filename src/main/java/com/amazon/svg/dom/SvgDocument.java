package com.amazon.svg.dom;

import com.amazon.render.model.factory.ShapeFactory;
import com.amazon.render.model.factory.StyleResolver;

/**
 * An SVG being converted, with the factories that make its shapes and style values.
 */
public class SvgDocument
{
  private final ShapeFactory shapeFactory;
  private final StyleResolver styleResolver;

  /**
   * Both factories are kept as given, and every converter of this document shares them through the
   * getters.
   */
  public SvgDocument(ShapeFactory shapeFactory, StyleResolver styleResolver)
  {
    this.shapeFactory = shapeFactory;
    this.styleResolver = styleResolver;
  }

  public ShapeFactory getShapeFactory()
  {
    return shapeFactory;
  }

  public StyleResolver getStyleResolver()
  {
    return styleResolver;
  }
}
