/*
 * Converts a use element into a PathNode that reuses a path stored earlier in the context's
 * DefsRegistry by DefsConverter. Siblings are converted in document order, so a use only resolves
 * paths from defs converted before it. A missing href or an unknown id yields no node.
 */
package com.amazon.svg.convert;

import com.amazon.svg.model.shape.path.Path;
import com.amazon.svg.model.shape.node.PathNode;
import com.amazon.svg.model.shape.node.SvgNode;
import com.amazon.svg.imaging.ConverterContext;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UseConverter extends ElementConverter
{
  public UseConverter(ConverterContext context)
  {
    super(context,"use");
  }

  @Override
  public List<SvgNode> createElements(@NonNull Node node)
  {
    List<SvgNode> list = new ArrayList<>();
    // The plain href attribute is tried first, and the namespaced xlink href is read only when the
    // plain one is empty.
    String xlinkHref = ((Element) node).getAttribute("href");
    if(xlinkHref.isEmpty())
    {
      xlinkHref = ((Element) node).getAttributeNS("http://www.w3.org/1999/xlink","href");
    }
    if (xlinkHref.isEmpty()) {
      return list; // invalid <use>
    }

    // Removes only the first # from the reference, so "#arrow" is looked up as arrow.
    String id = xlinkHref.replaceFirst("#", "");
    Path path = context.getDefsRegistry().getPath(id);

    if (path != null)
    {
      PathNode pathElement = context.getDocument().getShapeFactory().createPathNode();
      pathElement.setPath(path);

      list.add(pathElement);
    }

    return list;
  }

  @Override
  public void postProcess(@NonNull Node element, @NonNull List<SvgNode> elements)
  {
  }
}
