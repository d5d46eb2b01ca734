/*
 * Holds a mutable two-dimensional point whose x and y floats are set through the constructor or
 * setters.
 */
package com.zaldavan.style;

class FloatPoint
{
  private float x;
  private float y;

  FloatPoint(float x, float y)
  {
    setX(x);
    setY(y);
  }

  float getX()
  {
    return x;
  }

  void setX(float x)
  {
    this.x = x;
  }

  float getY()
  {
    return y;
  }

  void setY(float y)
  {
    this.y = y;
  }
}
