package com.zaldavan.style;

/**
 * Represents the inherit setting for a DrML effect.
 * @see DmlEffect
 */
class InheritValue extends DmlEffect 
{
  @Override
  int getKind()
  {
    return 1;
  }
  
  @Override
  public int hashCode()
  {
    // Every instance hashes to its kind, 1.
    return getKind();
  }
}
