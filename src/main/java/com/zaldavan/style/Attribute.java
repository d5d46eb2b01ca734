package com.zaldavan.style;

import imaging.MarkupWriter;

/**
 * A markup attribute: a name and its text value, written as name="value". The charset detector
 * fills name and value as it reads a tag.
 */
class Attribute
{
  /**
   * The fields are package-visible so the charset detector can fill them directly while it reads a
   * tag.
   */
  String name;
  String value;

  Attribute()
  {
  }

  Attribute(String name, String value)
  {
    this.name = name;
    this.value = value;
  }

  String getName()
  {
    return name;
  }

  String getValue()
  {
    return value;
  }

  void write(MarkupWriter w) throws Exception
  {
    // Name and value are passed on unchecked; both must be set before writing.
    w.writeAttribute(name, value);
  }
}
