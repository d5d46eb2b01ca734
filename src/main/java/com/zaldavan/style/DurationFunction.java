/*
 * Outputs the length of the file named by the context's original file name as an integer, scaled
 * down when the \m or \k switch is present. It outputs 0 when there is no name or the read fails.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.FileInfo;
import imaging.MathUtil;

public class DurationFunction extends FieldBase implements ResultProvider {

  private static final AttributeIndex UNIT_ESCAPES = new AttributeIndex(
      "\\k", "\\m");

  @Override
  FieldResult resolveResult() throws Exception {

    int duration = 0;

    if (getContext().getOriginalFileName() != null) {

      try {

        // The long length is cast to int before any scaling is done.
        duration = (int) new FileInfo(getContext().getOriginalFileName()).length();

        // \m is checked first, so it wins when both switches are present. A length of 3,400,000
        // gives 3 under \m and 3,400 under \k.
        if (isMillisecondsUnit()) {
          duration = MathUtil.roundToInt(duration / 1E6);
        }
        else if (isSecondsUnit()) {
          duration = MathUtil.roundToInt(duration / 1e3);
        }
      }
      catch (Exception ignored) {
      }
    }

    return new TextFieldResult(this, new IntValue(duration));
  }

  public boolean isSecondsUnit() throws Exception {
    return getFieldCode().hasSwitch("\\k");
  }

  public void setSecondsUnit(boolean flag) throws Exception {
    getFieldCode().setSwitchBoolean("\\k", flag);
  }

  public boolean isMillisecondsUnit() throws Exception {
    return getFieldCode().hasSwitch("\\m");
  }

  public void setMillisecondsUnit(boolean flag) throws Exception {
    getFieldCode().setSwitchBoolean("\\m", flag);
  }

  @Override
  @Unstable
  @Deprecated
  public int classifySwitch(String switchName) {
    // \k and \m both have kind 1, and every other switch gives 0.
    switch (UNIT_ESCAPES.indexOf(switchName)) {
      case 0:
      case 1:
        return 1;
      default:
        return 0;
    }
  }

  @Override
  @Unstable
  @Deprecated
  public int classifyArgument(int switchIndex) {
    return 0;
  }
}
