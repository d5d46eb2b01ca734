/*
 * Turns a path element into one PathNode: the element's attribute string is parsed by PathParser
 * into a Path created by the document's ShapeFactory. The base class then applies the element's
 * attributes to that node. ElementConverter.convertChildren reports and skips path elements whose
 * attribute is empty before this converter is created.
 */
package com.amazon.svg.convert;

import com.amazon.svg.model.shape.path.Path;
import com.amazon.svg.model.shape.node.PathNode;
import com.amazon.svg.model.shape.node.SvgNode;
import com.amazon.render.model.factory.ShapeFactory;
import com.amazon.svg.imaging.ConverterContext;
import com.amazon.svg.imaging.PathParser;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PathConverter extends ElementConverter
{
  public PathConverter(ConverterContext context)
  {
    super(context, "path");
  }

  @Override
  public List<SvgNode> createElements(@NonNull Node node)
  {
    String d = ((Element) node).getAttribute("");
    ShapeFactory shapeFactory = context.getDocument().getShapeFactory();
    // The parser's return value, not the Path passed to its constructor, is what the node holds.
    Path path = new PathParser(shapeFactory.createPath()).parse(d);
    PathNode element = context.getDocument().getShapeFactory().createPathNode();
    element.setPath(path);
    List<SvgNode> list = new ArrayList<>();
    list.add(element);
    return list;
  }

  @Override
  public void postProcess(@NonNull Node element, List<SvgNode> elements)
  {
  }
}
