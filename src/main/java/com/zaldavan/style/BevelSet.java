package com.zaldavan.style;

/**
 * The constraint list of a diagram layout node.
 */
class BevelSet extends LayoutNodeContent
{
  /**
   * Starts as an empty array rather than null.
   */
  private Bevel[] bevels = new Bevel[0];

  @Override
  int getKind()
  {
    // Kind 2 marks a constraint list among layout node contents.
    return 2;
  }

  Bevel[] getBevels()
  {
    return bevels;
  }

  void setBevels(Bevel[] bevels)
  {
    this.bevels = bevels;
  }
}
