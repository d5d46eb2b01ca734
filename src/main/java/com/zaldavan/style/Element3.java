package com.zaldavan.style;

import imaging.MarkupWriter;
import imaging.Cast;

/**
 * Markup element with ordered attributes and children, written as a start tag, content and close.
 */
class Element3 extends Node2
{
  // Tag name of the element
  private String name;

  // Tree of child nodes
  private NodeChildren children;

  // Stores attributes for this node
  private AttributeList attributes;

  // Selects how the element is closed
  private boolean emptyElement;

  // Passed on when the start tag is written
  private boolean preformatted;

  Element3(String name)
  {
    this(name, new AttributeList());
  }

  Element3(String name,
      AttributeList attributes)
  {
    this.name = name;
    this.children = new NodeChildren(this);
    this.attributes = attributes;
  }

  void write(MarkupWriter w) throws Exception
  {
    // Attributes follow the start tag and children come before the close, so the order here is
    // fixed.
    w.writeStartTag(name, preformatted);
    attributes.write(w);

    for (Object node : children)
      ((Node2) node).write(w);

    // True closes in the short empty form; false writes a separate end tag.
    if (emptyElement)
      w.closeEmptyElement();
    else
      w.closeElement();
  }

  String getName()
  {
    return name;
  }

  void setEmptyElement(boolean b)
  {
    emptyElement = b;
  }

  void setPreformatted(boolean preformatted)
  {
    this.preformatted = preformatted;
  }

  NodeChildren getChildren()
  {
    return children;
  }

  // Last child node, or null when there are none
  Node2 getLastChild()
  {
    return children.size() > 0 ? children.get(children.size() - 1) : null;
  }

  AttributeList getAttributes()
  {
    return attributes;
  }

  boolean isElement()
  {
    return true;
  }

  Element3 asElement()
  {
    return this;
  }

  /**
   * Returns a new parsed declaration each call; edits take effect only through setStyle.
   */
  StyleDeclaration getStyle()
  {
    Attribute attr =
        Cast.as(
        attributes.get("style"), Attribute.class);

    if (attr != null)
      return new StyleDeclaration(attr.getValue());

    return new StyleDeclaration();
  }

  /**
   * Replaces any existing style attribute in place so the attribute order does not change.
   */
  void setStyle(StyleDeclaration d)
  {
    attributes.put("style",
        new Attribute("style", d.toCss(false)));
  }
}
