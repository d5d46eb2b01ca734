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
    return value.isSameAs(CssValue.NORMAL) || 
      value.isSameAs(CssValue.PRE) || 
      value.isSameAs(CssValue.NOWRAP) || 
      value.isSameAs(CssValue.PRE_WRAP) || 
      value.isSameAs(CssValue.PRE_LINE);
  }

  @Override
  void apply(PropertyMatcher value, ElementStyle elementStyle)
  {
    // update the wrapping
    elementStyle.setWrapping(!value.getValue().isSameAs(CssValue.NOWRAP));
  }
}
