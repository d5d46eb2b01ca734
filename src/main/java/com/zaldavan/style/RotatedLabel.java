/*
 * Data point showing a fixed name, never hidden, whose value is its index plus one.
 */
package com.zaldavan.style;

class RotatedLabel extends DataPoint
{
  RotatedLabel(int index, String name)
  {
    super(index, 1);
    m_name = name;
  }

  @Override
  String getText()
  {
    return m_name;
  }

  @Override
  float getValue()
  {
    return getIndex() + 1;
  }

  @Override
  boolean isHidden()
  {
    return false;
  }

  private String m_name;
}
