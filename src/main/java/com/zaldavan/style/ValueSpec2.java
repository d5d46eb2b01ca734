/*
 * Parses a field argument string into an integer from the first argument, the text of the \f
 * switch and a number from the \s switch.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.NumberFormat2;

class ValueSpec2 implements ResultProvider {
  private int intValue;
  private String textValue = "";
  private double doubleValue;
  private static final AttributeIndex KEYWORDS = new AttributeIndex("\\a", "\\h", "\\j", "\\u", "\\f", "\\s");

  static ValueSpec2 parse(String s) throws Exception {
    ValueSpec2 result = new ValueSpec2();
    ParameterReader iter = new ParameterReader(s, result);

    // tryParseInt and parseLocalDouble report failure as Integer.MIN_VALUE and NaN, which leave
    // intValue and doubleValue at 0.
    int intValue = NumberFormat2.tryParseInt(iter.getArgumentValue(0, true, true));
    if (intValue != Integer.MIN_VALUE)
      result.intValue = intValue;
    result.textValue = iter.findSwitchText("\\f", true);

    double doubleVal = NumberFormat2.parseLocalDouble(iter.findSwitchText("\\s", true));
    if (!Double.isNaN(doubleVal))
      result.doubleValue = doubleVal;
    return result;
  }

  @Override
  public int classifySwitch(String key) {
    switch (KEYWORDS.indexOf(key)) {
    case 0:
    case 1:
    case 2:
    case 3:
      return 1;
    case 4:
    case 5:
      return 2;
    default:
      return 0;
    }
  }

  @Override
  public int classifyArgument(int n) {
    return 0;
  }

  int getIntValue() {
    return intValue;
  }

  /**
   * Keeps the low 16 bits: 65 and 65601 both give 'A'.
   */
  char getCharValue() {
    return (char) intValue;
  }

  String getTextValue() {
    return textValue;
  }

  double getDoubleValue() {
    return doubleValue;
  }
}
