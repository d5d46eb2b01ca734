/*
 * Exposes a list-name argument and two integer-valued switches, \l and \s, and resolves its source
 * range through FieldValues.resolveValue. The raw switch integers are turned into a zero-based
 * index and a value of at most four digits.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

public class RangeField extends FieldBase implements ResultProvider {
  private static final AttributeIndex SWITCHES = new AttributeIndex("\\l", "\\s");

  @Override
  ListItemSource getSourceRange() throws Exception {
    return FieldValues.resolveValue(this);
  }

  public String getListName() throws Exception {
    return this.getFieldCode().getArgumentText(0);
  }

  public void setListName(String value) throws Exception {
    this.getFieldCode().setArgument(0, value);
  }

  public boolean isFirstFlag() throws Exception {
    // Reports whether argument 0 exists at all, not what it contains.
    return this.getFieldCode().hasArgument(0);
  }

  public String getLetterStart() throws Exception {
    return this.getFieldCode().getSwitchText("\\l");
  }

  public void setLetterStart(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\l", value);
  }

  int getLetterStartRaw() throws Exception {
    return this.getFieldCode().getSwitchInt("\\l");
  }

  int getLetterStartIndex() throws Exception {
    int value = this.getLetterStartRaw();
    // Converts a positive one-based value to zero-based, so 3 becomes 2. Zero and negative values
    // are returned unchanged.
    return value > 0 ? value - 1 : value;
  }

  public String getSeqName() throws Exception {
    return this.getFieldCode().getSwitchText("\\s");
  }

  public void setSeqName(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\s", value);
  }

  int getSeqCount() throws Exception {
    return this.getFieldCode().getSwitchInt("\\s");
  }

  // Drops trailing digits until the value has at most four digits.
  int truncateSeq() throws Exception {
    int value;
    // Example: 123456 becomes 12345, then 1234. Values of 9999 or less, including zero and
    // negatives, are returned as read.
    for(value = this.getSeqCount(); value > 9999; value /= 10) {
    }

    return value;
  }

  @Override
  @Unstable
  @Deprecated
  public int classifySwitch(String value) {
    // Both listed switches, \l and \s, give 2. Any other name gives 0.
    switch(SWITCHES.indexOf(value)) {
      case 0:
      case 1:
        return 2;
      default:
        return 0;
    }
  }

  @Override
  @Unstable
  @Deprecated
  public int classifyArgument(int value) {
    return 0;
  }
}
