package com.amazon.svg.convert;

import com.amazon.svg.model.shape.path.Path;
import com.amazon.svg.model.shape.node.PathNode;
import com.amazon.svg.model.shape.node.SvgNode;
import com.amazon.render.model.factory.ShapeFactory;
import com.amazon.svg.imaging.ConverterContext;

import annotations.NonNull;

import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Converts an ellipse element into a single path of its outline, built from cx, cy, rx and ry.
 */
public class EllipseConverter extends ElementConverter
{
  public EllipseConverter(ConverterContext context)
  {
    super(context, "ellipse");
  }

  @Override
  public List<SvgNode> createElements(@NonNull Node node)
  {
    Element element = (Element) node;
    double cx = readDoubleAttr(element, "cx");
    double cy = readDoubleAttr(element, "cy");
    double rx = readDoubleAttr(element, "rx");
    double ry = readDoubleAttr(element, "ry");

    List<SvgNode> list = new ArrayList<>();
    // An ellipse with a zero radius is not drawn.
    if (rx <= 0 || ry <= 0)
    {
      return list;
    }
    ShapeFactory shapeFactory = context.getDocument().getShapeFactory();
    Path path = shapeFactory.createPath();
    // Ellipse2D takes the bounding box. For example, cx=10, cy=5, rx=4, ry=2 gives the corner (6,
    // 3) and a size of 8 by 4.
    path.append(new Ellipse2D.Double(cx - rx, cy - ry, 2 * rx, 2 * ry));

    PathNode ellipseElement = shapeFactory.createPathNode();
    ellipseElement.setPath(path);
    list.add(ellipseElement);
    return list;
  }

  @Override
  public void postProcess(@NonNull Node element, List<SvgNode> elements)
  {
  }

  private static double readDoubleAttr(Element element, String attributeName)
  {
    String value = element.getAttribute(attributeName);
    // A missing attribute reads as empty and counts as 0; for a radius, that means nothing is
    // drawn.
    if (value.isEmpty())
    {
      value = "0.0";
    }
    // A value with a unit, such as "5px", throws NumberFormatException.
    return Double.parseDouble(value);
  }
}
