package com.zaldavan.style;

import imaging.Doubles;

/**
 * Represents a double value for a DrML term.
 */
class DoubleTerm extends DmlEffect 
{
  // numeric value
  private double value;

  @Override
  int getKind()
  {
    return 6;
  }
  
  @Override
  public int hashCode()
  {
    // The kind is mixed into the hash so terms of different kinds with the same value spread
    // apart.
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
