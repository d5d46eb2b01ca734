/*
 * Exposes a field's two arguments, eight text switches and three flag switches, with no result
 * logic here. Text switches are read with findSwitchText and the flag false, and written with
 * setSwitchText. Flags are tested by presence and set with setSwitchBoolean. Switch classification
 * is delegated to ImageCacheHelper.switchKind instead of a local table. As a FieldMarker it
 * reports its first argument as the anchor and answers true to both isValid and isSkipped.
 */
package com.zaldavan.style;

public class MixedField extends FieldBase implements ResultProvider, FieldMarker {
  /**
   * Reads argument 0, which getAnchor also returns.
   */
  public String getFirstArg() throws Exception {
    return this.getFieldCode().getArgumentText(0);
  }

  public void setFirstArg(String value) throws Exception {
    this.getFieldCode().setArgument(0, value);
  }

  public String getSecondArg() throws Exception {
    return this.getFieldCode().getArgumentText(1);
  }

  public void setSecondArg(String value) throws Exception {
    this.getFieldCode().setArgument(1, value);
  }

  /**
   * Text switches are read through findSwitchText with false as its second argument, unlike the
   * getSwitchText calls in the other field classes.
   */
  public String getHeading() throws Exception {
    return this.getFieldCode().findSwitchText("\\h", false);
  }

  /**
   * The setter goes through setSwitchText even though the getter uses findSwitchText.
   */
  public void setHeading(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\h", value);
  }

  public String getRef() throws Exception {
    return this.getFieldCode().findSwitchText("\\r", false);
  }

  public void setRef(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\r", value);
  }

  public String getSeq() throws Exception {
    return this.getFieldCode().findSwitchText("\\s", false);
  }

  public void setSeq(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\s", value);
  }

  public String getFormat() throws Exception {
    return this.getFieldCode().findSwitchText("\\f", false);
  }

  public void setFormat(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\f", value);
  }

  public String getBookmark() throws Exception {
    return this.getFieldCode().findSwitchText("\\b", false);
  }

  public void setBookmark(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\b", value);
  }

  public String getPage() throws Exception {
    return this.getFieldCode().findSwitchText("\\p", false);
  }

  public void setPage(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\p", value);
  }

  public String getColumn() throws Exception {
    return this.getFieldCode().findSwitchText("\\c", false);
  }

  public void setColumn(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\c", value);
  }

  public String getQuote() throws Exception {
    return this.getFieldCode().findSwitchText("\\q", false);
  }

  public void setQuote(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\q", value);
  }

  /**
   * Flags are tested by presence only, so a value written after \t would be ignored here.
   */
  public boolean isTabFlag() throws Exception {
    return this.getFieldCode().hasSwitch("\\t");
  }

  public void setTabFlag(boolean value) throws Exception {
    this.getFieldCode().setSwitchBoolean("\\t", value);
  }

  public boolean isDigitFlag() throws Exception {
    return this.getFieldCode().hasSwitch("\\d");
  }

  public void setDigitFlag(boolean value) throws Exception {
    this.getFieldCode().setSwitchBoolean("\\d", value);
  }

  public boolean isXFlag() throws Exception {
    return this.getFieldCode().hasSwitch("\\x");
  }

  public void setXFlag(boolean value) throws Exception {
    this.getFieldCode().setSwitchBoolean("\\x", value);
  }

  @Override
  @Unstable
  @Deprecated
  public int classifySwitch(String value) {
    // The classification is shared through ImageCacheHelper, so this class keeps no switch list of
    // its own.
    return ImageCacheHelper.switchKind(value);
  }

  @Override
  @Unstable
  @Deprecated
  public int classifyArgument(int value) {
    return 0;
  }

  /**
   * The anchor is the text of argument 0, read afresh on each call.
   */
  @Override
  @Unstable
  @Deprecated
  public String getAnchor() throws Exception {
    return this.getFirstArg();
  }

  @Override
  @Unstable
  @Deprecated
  public boolean isValid() {
    // isValid is always true, whatever the document settings, unlike RangeRefField, whose answer
    // depends on legacy mode.
    return true;
  }

  @Override
  @Unstable
  @Deprecated
  public boolean isSkipped() {
    return true;
  }
}
