package com.zaldavan.style;

/**
 * Represents the initial setting for a DrML effect.
 * @see DmlEffect
 */
class InitialValue extends DmlEffect 
{
  @Override
  int getKind()
  {
    return 2;
  }
  
  @Override
  public int hashCode()
  {
    // Every instance hashes to its kind, 2.
    return getKind();
  }
}
