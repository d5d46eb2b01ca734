/*
 * Paragraph style extended with a position and a size, held as doubles that are zero until set,
 * plus an attribute reader that getNumberValue queries for the text flow.
 */
package com.zaldavan.style;

class GraphicStyle extends ParagraphStyle
{
  private double x, y;
  private double width, height;
  private AttributeReader fill;


  AttributeReader getFill()
  {
    return fill;
  }

  void setFill(AttributeReader value)
  {
    fill = value;
  }


  /**
   * The text flow its writing-mode set (3 for tb-rl), 0 when none was read.
   */
  @Override
  int getNumberValue()
  {
    Object flow = fill == null ? null : fill.getObject(136);
    // If the reader is missing or has nothing under the key, the result is 0; an object that isn't
    // an Integer makes the cast throw ClassCastException.
    return flow == null ? 0 : ((Integer)flow).intValue();
  }


  double getX()
  {
    return x;
  }

  void setX(double x_)
  {
    x = x_;
  }


  double getY()
  {
    return y;
  }

  void setY(double y_)
  {
    y = y_;
  }


  double getWidth()
  {
    return width;
  }

  void setWidth(double value)
  {
    width = value;
  }


  double getHeight()
  {
    return height;
  }

  void setHeight(double value)
  {
    height = value;
  }
}
