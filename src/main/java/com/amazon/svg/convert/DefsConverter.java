/*
 * Converts a defs element so that its content is registered for later reuse rather than drawn. The
 * base class still converts each child and calls postProcess for it. postProcess stores the
 * geometry of path children in the context's DefsRegistry, and the empty result lists keep defs
 * content out of the output.
 */
package com.amazon.svg.convert;

import com.amazon.svg.model.shape.path.DefsRegistry;
import com.amazon.svg.model.shape.node.PathNode;
import com.amazon.svg.model.shape.node.SvgNode;
import com.amazon.svg.imaging.ConverterContext;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DefsConverter extends ElementConverter
{
  public DefsConverter(ConverterContext context)
  {
    super(context, "defs");
  }

  @Override
  public List<SvgNode> createElements(@NonNull Node node)
  {
    return new ArrayList<>();
  }

  @Override
  public List<SvgNode> convertChildren(@NonNull Node node)
  {
    // The base call is still needed: it converts each child and triggers postProcess, which fills
    // the registry; only the list it returns is discarded.
    super.convertChildren(node);
    return new ArrayList<>();
  }

  @Override
  public void postProcess(@NonNull Node element, @NonNull List<SvgNode> elements)
  {
    DefsRegistry defsRegistry = context.getDefsRegistry();
    if (!elements.isEmpty())
    {
      String id = ((Element) element).getAttribute("");

      // For a path child, index 0 is its own PathNode, because convert appends descendant nodes
      // after the element's own nodes.
      SvgNode pathElement = elements.get(0);

      // Currently we only register path elements.
      if (pathElement.getType() == SvgNode.NodeType.PATH)
      {
        defsRegistry.register(id, ((PathNode) pathElement).getPath());
      }
    }
  }
}
