/*
 * Named style that holds three further style names, each stored and returned unchanged.
 */
package com.zaldavan.style;

class InheritingStyle extends StyleBase
{
  private String parentStyleName;
  private String dataStyleName;
  private String nextStyleName;
  
  
  /**
   * Returns the value stored by setParentStyleName, which StyleImporter fills from the family
   * attribute; StyleRegistry2 compares families against it.
   */
  String getFamily()
  {
    return parentStyleName;
  }

  void setParentStyleName(String value)
  {
    this.parentStyleName = value;
  }

  
  String getDataStyleName()
  {
    return dataStyleName;
  }

  void setDataStyleName(String dataStyleName)
  {
    this.dataStyleName = dataStyleName;
  }


  /**
   * Returns the value stored by setNextStyleName, which StyleImporter fills from
   * parent-style-name.
   */
  String getParentName()
  {
    return nextStyleName;
  }

  
  void setNextStyleName(String value)
  {
    nextStyleName = value;
  }
}
