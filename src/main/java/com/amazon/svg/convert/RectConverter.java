/*
 * Converts a rect element into one PathNode that outlines a width-by-height rectangle anchored at
 * the origin. The position is applied later by the base class, which turns the x and y attributes
 * into translations of the node's transform. When fill is the literal none, the node is given
 * white as its fill colour before that attribute pass runs.
 */
package com.amazon.svg.convert;

import com.amazon.svg.model.shape.path.Path;
import com.amazon.svg.model.shape.node.PathNode;
import com.amazon.svg.model.shape.node.SvgNode;
import com.amazon.render.model.factory.ShapeFactory;
import com.amazon.render.model.factory.StyleResolver;
import java.awt.geom.Point2D;
import com.amazon.render.model.content.type.StyleKey;
import com.amazon.svg.imaging.AttributeApplier;
import com.amazon.svg.imaging.ConverterContext;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RectConverter extends ElementConverter
{

  public RectConverter(ConverterContext context)
  {
    super(context, "rect");
  }

  @Override
  public List<SvgNode> createElements(@NonNull Node node)
  {
    Element element = (Element) node;
    double width = readDoubleAttr(element, "width");
    double height = readDoubleAttr(element, "height");

    ShapeFactory shapeFactory = context.getDocument().getShapeFactory();
    Path path = shapeFactory.createPath();
    // Starts at (0,0) rather than at x and y, because the base class already translates by those
    // values; for example, width 20 and height 10 give corners (0,0), (20,0), (20,10) and (0,10).
    buildRectPath(0, 0, width, height, path);

    PathNode rectElement = shapeFactory.createPathNode();
    rectElement.setPath(path);

    // Only the exact value none triggers this; a missing fill attribute reads as an empty string
    // and leaves the style unchanged.
    if ("none".equals(element.getAttribute("fill")))
    {
      StyleResolver styleResolver = context.getDocument().getStyleResolver();
      AttributeApplier applier = new AttributeApplier();
      applier.applyColor(styleResolver, rectElement.getStyle(),"white" ,StyleKey.FILL_COLOR);
    }

    List<SvgNode> list = new ArrayList<>();
    list.add(rectElement);
    return list;
  }

  @Override
  public void postProcess(@NonNull Node element, List<SvgNode> elements)
  {

  }

  private void buildRectPath(double x, double y, double w, double h, @NonNull Path path)
  {
    path.moveTo(new Point2D.Double(x, y));
    path.lineTo(new Point2D.Double(x + w, y));
    path.lineTo(new Point2D.Double(x + w, y + h));
    path.lineTo(new Point2D.Double(x, y + h));
    // Returning to the start point before close means the outline is drawn with four explicit
    // segments.
    path.lineTo(new Point2D.Double(x, y));  // close rectangle
    path.close();
  }

  /**
   * Uses the same fallback as LineConverter: a missing width or height reads as 0, giving a
   * degenerate path at the origin.
   */
  private static double readDoubleAttr(Element element, String attributeName)
  {
    String value = element.getAttribute(attributeName);
    if (value.isEmpty())
    {
      value = "0.0";
    }
    return Double.parseDouble(value);
  }
}
