/*
 * Handles container elements that produce no node of their own: the base class converts their
 * children, then applies the group's attributes, such as transform and fill, to every resulting
 * child node.
 */
package com.amazon.svg.convert;

import com.amazon.svg.model.shape.node.SvgNode;
import com.amazon.svg.imaging.ConverterContext;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class GroupConverter extends ElementConverter
{
  public GroupConverter(ConverterContext context, String tagName)
  {
    super(context, tagName);
  }

  @Override
  public List<SvgNode> createElements(@NonNull Node node)
  {
    return new ArrayList<>();
  }

  @Override
  public void postProcess(@NonNull Node element, @NonNull List<SvgNode> elements)
  {
  }
}
