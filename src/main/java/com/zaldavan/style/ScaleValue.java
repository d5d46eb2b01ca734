package com.zaldavan.style;

import imaging.Doubles;

/**
 * Represents the scale value for a DrML effect.
 */
class ScaleValue extends DmlEffect 
{
  // scale value
  private double value;
  
  @Override
  int getKind()
  {
    return 5;
  }
  
  @Override
  public int hashCode()
  {
    // Equal values of different kinds get different hashes through the XOR with the kind.
    return getKind() ^ Doubles.hash(getValue());
  }

  /**
   * Returns the scale value.
   * @return the scale value
   */
  double getValue()
  {
    return value;
  }

  /**
   * Updates the scale value.
   * @param value the scale value
   */
  void setValue(double value) 
  {
    this.value = value;
  }
}
