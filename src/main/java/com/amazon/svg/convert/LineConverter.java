/*
 * Converts a line element into a single PathNode whose path runs between two end points read from
 * the element's attributes. Any missing coordinate falls back to 0. Styling and transforms are
 * added afterwards by the base class's attribute pass, not here.
 */
package com.amazon.svg.convert;

import com.amazon.svg.model.shape.path.Path;
import com.amazon.svg.model.shape.node.PathNode;
import com.amazon.svg.model.shape.node.SvgNode;
import com.amazon.render.model.factory.ShapeFactory;
import java.awt.geom.Point2D;
import com.amazon.svg.imaging.ConverterContext;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LineConverter extends ElementConverter
{

  public LineConverter(ConverterContext context)
  {
    super(context, "line");
  }

  @Override
  public List<SvgNode> createElements(Node node)
  {
    Element element = (Element) node;

    double x1 = readDoubleAttr(element, "");
    double y1 = readDoubleAttr(element, "");
    double x2 = readDoubleAttr(element, "");
    double y2 = readDoubleAttr(element, "");

    ShapeFactory shapeFactory = context.getDocument().getShapeFactory();
    Path path = shapeFactory.createPath();
    buildLinePath(x1, y1, x2, y2, path);

    PathNode lineElement = shapeFactory.createPathNode();
    lineElement.setPath(path);

    List<SvgNode> list = new ArrayList<>();
    list.add(lineElement);
    return list;
  }

  @Override
  public void postProcess(Node element, List<SvgNode> elements)
  {
  }

  /**
   * Moves to the start point, draws one segment to the end point, then calls close; for example,
   * (0,0) and (10,5) give a path with those two points.
   */
  private void buildLinePath(double x1, double y1, double x2, double y2,
      @NonNull Path path)
  {
    path.moveTo(new Point2D.Double(x1, y1));
    path.lineTo(new Point2D.Double(x2, y2));
    path.close();
  }

  /**
   * An empty or absent attribute reads as 0.0, which puts that coordinate on the axis; a
   * non-numeric value makes Double.parseDouble throw NumberFormatException.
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
