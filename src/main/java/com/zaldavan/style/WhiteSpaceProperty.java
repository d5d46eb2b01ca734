package com.zaldavan.style;

/**
 * Represents the CSS white space property definition.
 */
class WhiteSpaceProperty extends ValueProperty
{
  /**
   * Constructs the white space property definition. 
   */
  WhiteSpaceProperty()
  {
    super("white-space", true, CssValue.NORMAL);
  }

  @Override
  protected boolean accepts(CssValue value)
  {
    return value.isEqualTo(CssValue.NORMAL) || 
      value.isEqualTo(CssValue.PRE) || 
      value.isEqualTo(CssValue.NOWRAP) || 
      value.isEqualTo(CssValue.PRE_WRAP) || 
      value.isEqualTo(CssValue.PRE_LINE);
  }

  @Override
  void apply(PropertyMatcher value, ElementStyle elementStyle)
  {
    // update the wrapping
    elementStyle.setEnabled(!value.getValue().isEqualTo(CssValue.NOWRAP) && 
      !value.getValue().isEqualTo(CssValue.PRE));
  }
}
