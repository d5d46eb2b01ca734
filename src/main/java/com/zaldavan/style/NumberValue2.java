package com.zaldavan.style;

import imaging.Doubles;

/**
 * Represents the numeric value for a DrML effect.
 * @see DmlEffect
 */
class NumberValue2 extends DmlEffect 
{
  // numeric value
  private double value;

  @Override
  int getKind()
  {
    return 0;
  }
  
  @Override
  public int hashCode()
  {
    // Kind 0 leaves the hash as the value's hash alone.
    return getKind() ^ Doubles.hash(getValue());
  }
  
  /**
   * Returns the numeric value.
   * @return the numeric value
   */
  double getValue()
  {
    return value;
  }

  /**
   * Updates the numeric value.
   * @param value the numeric value
   */
  void setValue(double value) 
  {
    this.value = value;
  }
}
