package com.zaldavan.style;

import imaging.PdfDict;

/**
 * Represents the preferred grid placement specified as part of a layout node.
 */
class GridPlacement extends LayoutNodeContent
{
  // insertion index
  private int row;
  
  // column index
  private int column;
  
  // cell insets
  private PdfDict insets = new PdfDict();

  @Override
  int getKind()
  {
    return 0;
  }

  /**
   * Returns the insertion index.
   * @return the insertion index
   */
  int getRow()
  {
    return row;
  }

  /**
   * Updates the insertion index.
   * @param row the insertion index
   */
  void setRow(int row)
  {
    this.row = row;
  }

  /**
   * Returns the column index.
   * @return the column index
   */
  int getColumn()
  {
    return column;
  }

  /**
   * Updates the column index.
   * @param column the column index
   */
  void setColumn(int column)
  {
    this.column = column;
  }

  /**
   * Returns the cell insets.
   * @return the cell insets
   */
  PdfDict getInsets()
  {
    // The live map is returned, so callers edit it in place.
    return insets;
  }
}
