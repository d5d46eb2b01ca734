package com.zaldavan.style;

/**
 * Represents the point value for a DrML effect.
 * @see DmlEffect
 */
class PointValue extends DmlEffect 
{
  // color container
  private FillSource point;
  
  @Override
  int getKind()
  {
    return 3;
  }
  
  @Override
  public int hashCode()
  {
    // The point must be set before hashing, or this throws.
    return getKind() ^ getPoint().hashCode();
  }

  /**
   * Returns the color container.
   * @return the color container
   */
  FillSource getPoint()
  {
    return point;
  }

  /**
   * Updates the color container.
   * @param point the color container
   */
  void setPoint(FillSource point) 
  {
    this.point = point;
  }
}
