/*
 * Parses a field argument string into an entry whose text is the first argument and whose enabled
 * flag reflects the \d switch.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;

class IndexEntry implements ResultProvider {
  private String text = "";
  private boolean enabled;
  private static final AttributeIndex KEYWORDS = new AttributeIndex("\\c", "\\d");

  static IndexEntry parse(String text) throws Exception {
    IndexEntry entry = new IndexEntry();
    ParameterReader iter = new ParameterReader(text, entry);
    entry.setText(iter.getArgumentValue(0, true, true));
    entry.setEnabled(iter.hasSwitch("\\d"));
    return entry;
  }

  /**
   * Given to ParameterReader as its ResultProvider: \c is class 2 and \d class 1, matching the
   * other providers, where switches read through findSwitchText are 2 and those tested with
   * hasSwitch are 1; unknown keys are 0.
   */
  @Override
  public int classifySwitch(String key) {
    switch (KEYWORDS.indexOf(key)) {
    case 0:
      return 2;
    case 1:
      return 1;
    default:
      return 0;
    }
  }

  @Override
  public int classifyArgument(int key) {
    return 0;
  }

  String getText() {
    return text;
  }

  void setText(String value) {
    Checks.checkNotNull(value, "value");
    text = value;
  }

  void setEnabled(boolean value) {
    enabled = value;
  }
}
