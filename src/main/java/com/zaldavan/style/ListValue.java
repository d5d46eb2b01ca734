package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents the list value for a DrML term.
 */
class ListValue extends DmlEffect 
{
  // array list of the DrML effects
  private ArrayList items = new ArrayList();
  
  @Override
  int getKind()
  {
    return 4;
  }
  
  @Override
  public int hashCode()
  {
    int hash = getKind();
    Iterator it = getItems().iterator(); 
    while (it.hasNext())
      hash ^= ((DmlEffect) it.next()).hashCode();
    return hash;
  }

  /**
   * Returns the DrML effects.
   * @return the DrML effects
   */
  ArrayList getItems()
  {
    return items;
  }
}
