package com.zaldavan.style;

import imaging.MathUtil;

/**
 * Fits horizontal and block boxes to a width: explicit and minimum widths win, otherwise padding
 * and half border widths are summed, and the result is capped at 1080 points.
 */
class WidthResolver
{
  /**
   * Applies the width constraint of a horizontal box.
   * @param style the style declaration
   * @param parentStyle the parent style declaration
   * @param elementStyle the element style
   * @throws Exception if applying the width constraint fails
   */
  static void applyHorizontalBox(StyleDeclarations style, StyleDeclarations parentStyle, ElementStyle elementStyle) throws Exception
  {
    // update the margins
    applyMargins(style, elementStyle);
    // resolve the width of the box
    double length = resolveWidthValue(style, parentStyle);
    // A real width was resolved from declarations, so it is used as is and no padding or border
    // width is added.
    if (MathUtil.isMaxNegative(length))
    {
      // apply the resolved width
      PreferredWidth width = resolveWidthLength(style, parentStyle);
      // When no single declaration parses, the element keeps its current width.
      if (width != null)
        // update the style
        elementStyle.setWidth(width);
      // Returning here keeps an explicit width from also receiving the padding and border sums
      // below.
      return;
    }
    // apply any left padding
    length += widthValueOf(style.getDeclaration("padding-left"));
    // apply left border
    LineFormat2 border = elementStyle.getBorders().getLeft();
    // Only borders whose stored width matches the width implied by their shorthand add half their
    // width; other borders add nothing.
    if (border != null && 
      border.isEnabled() && 
      MathUtil.isApproximatelyEqual(border.getWidth(), BorderShorthands.borderWidthOf(border)))
      length += border.getWidth() / 2;
    // apply any right padding
    length += widthValueOf(style.getDeclaration("padding-right"));
    // apply right border
    border = elementStyle.getBorders().getRight();
    if (border != null && 
      border.isEnabled() && 
      MathUtil.isApproximatelyEqual(border.getWidth(), BorderShorthands.borderWidthOf(border)))
      length += border.getWidth() / 2;
    // With no width, padding or border the sum stays at 0, so no width is set; for example padding
    // 4 plus 6 and a 2-point border give 11.
    if (length > 0)
      // apply the resolved width
      elementStyle.setWidth(PreferredWidth.pointsInternal(Math.min(length, 1080.0)));
  }

  /**
   * Resolves any width specified along with an optional minimum width.
   * @param style the style declaration
   * @param parentStyle the parent style declaration
   * @return the width length or {@code null} if not specified
   */
  private static PreferredWidth resolveWidthLength(StyleDeclarations style, StyleDeclarations parentStyle)
  {
    // Minimum width is taken first so that a larger explicit width of the same type can replace
    // it.
    PreferredWidth width = null;
    // resolve any minimum width specified
    Declaration2 decl = style.getDeclaration("min-width");
    if (decl != null)
      width = toLength(decl.getValue());
    // resolve the width specified
    decl = style.getDeclaration("width");
    if (decl != null)
    {
      PreferredWidth result = toLength(decl.getValue());
      // A width of a different type (points versus percent) replaces the minimum outright, because
      // the two cannot be compared.
      if (width == null || 
        result.getType() != width.getType() || 
        result.getWidth() > width.getWidth())
        width = result;
    }
    // resolve the width specified in the parent style
    decl = parentStyle.getDeclaration("width");
    if (decl != null)
    {
      PreferredWidth result = toLength(decl.getValue());
      // The parent width applies only when neither this style's width nor its minimum width
      // parsed.
      if (width == null)
        width  = result;
    }
    return (width);
  }

  /**
   * Resolves any width specified along with an optional minimum width.
   * @param style the style declaration
   * @param parentStyle the parent style declaration
   * @return the width length or {@code -max_value} if neither width nor minimum width specified
   */
  private static double resolveWidthValue(StyleDeclarations style, StyleDeclarations parentStyle)
  {
    // Negative max is the "not specified" sentinel that the caller tests with isNotMaxNegative.
    double length = -Double.MAX_VALUE;
    // resolve any minimum value
    Declaration2 decl = style.getDeclaration("min-width");
    if (decl != null)
    {
      double result = widthValueOf(decl);
      // Zero, negative and unparsable values (read as 0) leave the sentinel untouched.
      if (result > 0)
        length = result;
    }
    // resolve the value
    decl = style.getDeclaration("width");
    if (decl != null)
    {
      double result = widthValueOf(decl);
      if (result > 0 && result > length)
        length = result;
    }
    // resolve the value specified in the parent style
    decl = parentStyle.getDeclaration("width");
    if (decl != null)
    {
      double result = widthValueOf(decl);
      // The parent width replaces only a value already resolved here; with the sentinel still in
      // place it is ignored.
      if (result > 0 && MathUtil.isMaxNegative(length))
        length = result;
    }
    return length;
  }
  
  /**
   * Applies the element margins of a horizontal box.
   * @param style the style declaration
   * @param elementStyle the element style
   */
  private static void applyMargins(StyleDeclarations style, ElementStyle elementStyle)
  {
    // apply bottom margin
    PaddingWeight weight = PaddingWeight.forEdge(style, 3);
    // Each edge contributes half its weight, added to whatever padding weight the element already
    // holds.
    elementStyle.setPaddingBottomWeight(elementStyle.getPaddingBottomWeight() + weight.getWeight() / 2);
    // apply right margin
    weight = PaddingWeight.forEdge(style, 2);
    elementStyle.setPaddingRightWeight(elementStyle.getPaddingRightWeight() + weight.getWeight() / 2);
    // apply left margin
    weight = PaddingWeight.forEdge(style, 0);
    elementStyle.setPaddingLeftWeight(elementStyle.getPaddingLeftWeight() + weight.getWeight() / 2);
    // apply top margin
    weight = PaddingWeight.forEdge(style, 1);
    elementStyle.setPaddingTopWeight(elementStyle.getPaddingTopWeight() + weight.getWeight() / 2);
  }
  
  /**
   * Applies the width constraint of a block container box.
   * @param style the style declaration
   * @param blockContainer the block container box
   * @throws Exception if applying the width constraint fails
   */
  static void applyWidthCap(StyleDeclarations style, Block2 blockContainer) throws Exception
  {
    // resolve the declared width
    Declaration2 decl = style.getDeclaration("width");
    // No width declaration leaves the block container's width unchanged.
    if (decl == null)
      return;
    // resolve the width length
    PreferredWidth width = toLength(decl.getValue());
    // An unparsable or multi-valued width also leaves the width unchanged.
    if (width == null)
    	//nothing to apply
      return;
    else 
      if (width.isPoints() && 
      	width.isPositive())
      {
        // adjust the width length
        double preferredWidth = width.getWidth();
        // Half of each enabled outer border is taken off, so a 100-point width with 2-point
        // borders becomes 98.
        StyledNode format = blockContainer.getFirstRow().getFirstCell();
        LineFormat2 border = format.getBorderHelper().getBorders().getLeft();
        if (border != null && border.isEnabled())
          preferredWidth -= border.getScaledWidth() / 2;
        format = blockContainer.getFirstRow().getLastCell();
        border = format.getBorderHelper().getBorders().getRight();
        if (border != null && border.isEnabled())
          preferredWidth -= border.getScaledWidth() / 2;
        // cap the width
        preferredWidth = preferredWidth > 1080.0 ? 1080.0 : preferredWidth;
        // assign the new width length
        width  = PreferredWidth.pointsInternal(preferredWidth);
      }
    // assign the preferred width length
    blockContainer.setPreferredWidth(width);
  }
  
  /**
   * Resolves the preferred width length for the declared value.
   * @param value the matcher holding the width value
   * @return the preferred width length or {@code null} if unparsable
   */
  static PreferredWidth toLength(PropertyMatcher value)
  {
    // include only single values
    if (value.size() != 1)
      return null;
    CssValue value2 = value.getValue();
    // Stays null for negative lengths and percentages, so callers skip them.
    PreferredWidth length = null;
    switch (value2.getType())
    {
      // Kind 5 is read as a percentage; every other kind goes through length resolution.
      case 5:
        double percentage = ((PercentValue) value2).getPercent();
        if (percentage >= 0)
        	//represent the resolved percentage as the preferred width 
          length = PreferredWidth.percentInternal(percentage);
        break;
      default:
        double number = CssHelper.resolveLength(value2);
          if (number >= 0)
          	//represent the resolved number as the preferred width 
            length = PreferredWidth.pointsInternal(number);
    }
    return length;
  }
  
  /**
   * Returns the numeric value of the specified width declaration.
   * @param decl the width declaration or {@code null} if not defined
   * @return the numeric value or 0 if unparsable
   */
  private static double widthValueOf(Declaration2 decl)
  {
    // A missing declaration counts as zero so the padding sums still work.
    if (decl == null)
      return 0;
    double width = CssHelper.resolveNumber(decl.getValue());
    // A result at the negative-max sentinel means it could not be resolved, so it is read as zero.
    if (MathUtil.isApproximatelyEqual(width, -Double.MAX_VALUE))
      width = 0;
    return width;
  }
}
