/*
 * Page layout style with a data style reference, a properties container, a landscape flag that
 * starts false, and column and row counts that start at zero.
 */
package com.zaldavan.style;

class PageLayoutStyle extends StyleBase
{
  private DataStyle dataStyle;
  private StylesContainer properties;
  private boolean landscape;
  private int columns;
  private int rows;
  

  PageLayoutStyle()
  {
    properties = new StylesContainer();
    landscape = false;
  }


  DataStyle getDataStyle()
  {
    return dataStyle;
  }

  void setDataStyle(DataStyle dataStyle)
  {
    this.dataStyle = dataStyle;
  }

  
  /**
   * Returns the container built in the constructor; it is never replaced, so callers fill it in
   * place.
   */
  StylesContainer getProperties()
  {
    return properties;
  }

  
  int getColumns()
  {
    return columns;
  }

  void setColumns(int columns)
  {
    this.columns = columns;
  }

  
  int getRows()
  {
    return rows;
  }

  void setRows(int value)
  {
    rows = value;
  }

  
  boolean isLandscape()
  {
    return landscape;
  }

  void setLandscape(boolean landscape)
  {
    this.landscape = landscape;
  }
}
