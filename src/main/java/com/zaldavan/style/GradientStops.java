package com.zaldavan.style;

/**
 * Represents the gradient stops for CSS.  
 */
class GradientStops implements GradientSource
{
  // start offset of the gradient
  private ExpressionLength startOffset;

  // end offset of the gradient 
  private ExpressionLength endOffset;
  
  // start extent of the gradient
  private ExpressionText startExtent;
  
  // end extent of the gradient
  private ExpressionText endExtent;
  
  @Override
  public int getKind() 
  {
    // Kind 0 marks this gradient source as CSS stops.
    return 0;
  }

  /**
   * Returns the start offset of the gradient.
   * @return the start offset
   */
  ExpressionLength getStartOffset()
  {
    // Offsets and extents are null until set; this class applies no defaults.
    return startOffset;
  }

  /**
   * Updates the start offset for the gradient.
   * @param startOffset the start offset
   */
  void setStartOffset(ExpressionLength startOffset)
  {
    // Stored as given; a null is accepted.
    this.startOffset = startOffset;
  }

  /**
   * Returns the end offset of the gradient.
   * @return the end offset
   */
  ExpressionLength getEndOffset()
  {
    return endOffset;
  }

  /**
   * Updates the end offset for the gradient.
   * @param endOffset the end offset
   */
  void setEndOffset(ExpressionLength endOffset)
  {
    this.endOffset = endOffset;
  }
  
  /**
   * Returns the extent of the gradient start.
   * @return the extent of the gradient start
   */
  ExpressionText getStartExtent()
  {
    // Extents are kept as expression text and evaluated only later.
    return startExtent;
  }

  /**
   * Updates the extent of the gradient start.
   * @param startExtent the extent of the gradient start
   */
  void setStartExtent(ExpressionText startExtent)
  {
    this.startExtent = startExtent;
  }
  
  /**
   * Returns the extent of the gradient end.
   * @return the extent of the gradient end
   */
  ExpressionText getEndExtent()
  {
    return endExtent;
  }

  /**
   * Updates the extent of the gradient end.
   * @param endExtent the extent of the gradient end
   */
  void setEndExtent(ExpressionText endExtent)
  {
    this.endExtent = endExtent;
  }
}
