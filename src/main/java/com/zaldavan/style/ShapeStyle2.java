/*
 * Holds shape and text property styles plus an index, with a copy that duplicates both styles.
 */
package com.zaldavan.style;

class ShapeStyle2 implements Cloneable
{
  ShapeStyle2()
  {

  }

  /**
   * The clone carries the index over, then each non-null style is replaced by its own
   * ShapeStyle.copy result.
   */
  ShapeStyle2 copy()
  {
    ShapeStyle2 result = (ShapeStyle2) cloneObject();

    if (m_textProps != null)
      result.m_textProps = m_textProps.copy();
    if (m_spPr != null)
      result.m_spPr = m_spPr.copy();
    return result;
  }

  ShapeStyle getSpPr()
  {
    return m_spPr;
  }

  void setSpPr(ShapeStyle value)
  {
    m_spPr = value;
  }

  /**
   * Created on first access, so the getter never returns null.
   */
  ShapeStyle getTextProps()
  {
    if (m_textProps == null)
      m_textProps = new ShapeStyle();
    return m_textProps;
  }

  int getIndex()
  {
    return m_index;
  }

  void setIndex(int value)
  {
    m_index = value;
  }

  private ShapeStyle m_spPr;

  private ShapeStyle m_textProps;

  protected Object cloneObject()
  {
    try
    {
      return clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new IllegalStateException(e);
    }
  }

  private int m_index;
}
