/*
 * Leaf node holding a text string that write passes unchanged to the writer's writeText.
 */
package com.zaldavan.style;

import imaging.MarkupWriter;

class TextNode2 extends Node2
{
  private String text;

  TextNode2(String text)
  {
    this.text = text;
  }

  void write(MarkupWriter w) throws Exception
  {
    w.writeText(text);
  }

  String getText()
  {
    return text;
  }
}
