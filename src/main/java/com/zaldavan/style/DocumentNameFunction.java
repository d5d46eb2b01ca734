/*
 * Outputs the document's original file name, cut down to the bare file name unless the \p switch
 * is present.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.StringDecoder;

public class DocumentNameFunction extends FieldBase implements ResultProvider {

  private static final AttributeIndex NAME_ESCAPE = new AttributeIndex("\\p");

  @Override
  FieldResult resolveResult() throws Exception {

    Context context = getContext();

    String name = context.getOriginalFileName();

    if (!Checks.hasText(name)) {
      name = context.getOriginalFileName();
    }

    // The cut is skipped when the name has no text, so an empty or missing name passes through
    // unchanged.
    if (Checks.hasText(name)
        && !this.isPathEnabled()) {

      name = StringDecoder.getFileName(name);
    }

    return new TextFieldResult(this, name);
  }

  public boolean isPathEnabled() throws Exception {
    return getFieldCode().hasSwitch("\\p");
  }

  public void setPathEnabled(boolean enabled) throws Exception {
    getFieldCode().setSwitchBoolean("\\p", enabled);
  }

  @Override
  @Unstable
  @Deprecated
  public int classifySwitch(String switchName) {
    // Only \p has kind 1, and every other switch name gives 0.
    switch (NAME_ESCAPE.indexOf(switchName)) {
      case 0:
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
