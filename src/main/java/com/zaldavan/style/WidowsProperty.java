package com.zaldavan.style;

/**
 * Represents the CSS widow control property definition.
 */
class WidowsProperty extends ValueProperty
{
  /**
   * Constructs the widow control property definition. 
   */
  WidowsProperty()
  {
    super("widows", true, new NumberTerm(2.0));
  }
  
  @Override
  void apply(PropertyMatcher value, StyleOutput runStyle)
  {
    // update the widow control
    CssValue value2 = value.getValue();
    // Any positive count turns widow control on; zero or negative turns it off.
    if (value2.getType() == 3)
      runStyle.setWidowControl(((NumberTerm) value2).getNumber() > 0);
  }

  @Override
  protected boolean accepts(CssValue value)
  {
    return value.getType() == 3;
  }
}
