package com.zaldavan.style;

/**
 * Represents the CSS width property definition.
 */
class WidthProperty extends ValueProperty
{
  // preferred width mode
  private int mode;
  
  /**
   * Constructs the width definition. 
   * @param mode the renderer mode
   */
  WidthProperty(int mode)
  {
    super("width", false, CssValue.AUTO);
    this.mode = mode;
  }

  @Override
  protected boolean accepts(CssValue value)
  {
    int kind = value.getType();
    // Kind 3 is accepted only in renderer mode 2; kinds 5 and 4 and auto are accepted in every
    // mode.
    return kind == 5 || 
      kind == 4 || 
      value.isEqualTo(CssValue.AUTO) || 
      (mode == 2 && 
      kind == 3);
  }

  @Override
  void apply(PropertyMatcher value, ElementStyle elementStyle)
  {
    // resolve the preferred width length 
    PreferredWidth width = WidthResolver.toLength(value);
    // A width that is unparsable or negative keeps the element's existing width.
    if (width != null)
      // apply the preferred width 
      elementStyle.setWidth(width);
  }

  @Override
  void apply(PropertyMatcher value, Block block)
  {
    // resolve the preferred width length 
    PreferredWidth width = WidthResolver.toLength(value);
    if (width == null)
      return;
    switch (width.getType())
    {
      // For type 2 the computed width is the image's percent width scaled by the layout width;
      // this relies on child 2 being an ElementWrapper.
      case PreferredWidthType.PERCENT:
        // get the image element
        ElementWrapper image = (ElementWrapper) block.getAncestor(2);
        if (width.getWidth() >= 0)
        {
          // assign the preferred width length
          block.setProperty(1984, (int) Math.round(width.getWidth() * 10));
          // scale the image width
          block.setWidth(image.getShape().getVisualWidth() * width.getWidth() / 100);
        }
        break;
      case PreferredWidthType.POINTS:
        if (width.getWidth() >= 0)
        {
          // assign the preferred width length
          block.setWidth(width.getWidth());
          // An explicit type-3 width also clears the layout offset.
          block.removeProperty(1984);
        }
        break;
    }
  }
}
