/*
 * Renders a bar code image into the document for this field. resolveResult takes the renderer from
 * getDocument(), cast to Context, through getFieldFormat().getParagraph(). It calls removeRange(1)
 * and inserts an empty block right after the separator. It then copies every bar code setting from
 * the field code into a BarCodeOptions, passes that to the renderer and stores the returned image
 * in the block. The settings live only in the field code: the text and the type are positional
 * arguments 0 and 1, sizes and spacing are valued switches, and three flags are switches that are
 * either present or absent.
 */
package com.zaldavan.style;

import java.awt.image.BufferedImage;

public class BarCodeImageFunction extends FieldBase implements ResultProvider {

  /**
   * Copies all thirteen settings into the options object, each read from the field code at the
   * time of the call.
   */
  private void applyBarCodeOptions(BarCodeOptions barCode) throws Exception {
    barCode.setBarCodeType(this.getBarCodeType());
    barCode.setBarCodeText(this.getBarCodeText());
    barCode.setBarWidth(this.getBarWidth());
    barCode.setBarMargin(this.getBarMargin());
    barCode.setBarBorder(this.getBarBorder());
    barCode.setBarHeight(this.getBarHeight());
    barCode.setBarSpacing(this.getBarSpacing());
    barCode.setBarPadding(this.getBarPadding());
    barCode.setBarColumns(this.getBarColumns());
    barCode.setBarQuietZone(this.getBarQuietZone());
    barCode.setBarChecksum(this.isBarChecksum());
    barCode.setBarDigits(this.isBarDigits());
    barCode.setBarExtended(this.isBarExtended());
  }

  @Override
  FieldResult resolveResult() throws Exception {

    ImageRenderer2 renderer = ((Context) getDocument()).getFieldFormat().getParagraph();

    // With no renderer, nothing in the document is changed and only an error text is returned.
    if (renderer == null) {
      return new ValueRenderer(this, "Error! Bar code generator is not set.");
    }

    // removeRange(1) runs before the new block goes in after the separator, and the block gets its
    // bitmap only once an image exists.
    removeRange(1);

    Block block = new Block(getDocument(), 75);
    getSeparator().getParent().insertAfter(block, getSeparator());

    BarCodeOptions barCode = new BarCodeOptions();

    applyBarCodeOptions(barCode);

    BufferedImage image = renderer.render(barCode);

    // The empty block is already in the document at this point, and only the error text is
    // returned.
    if (image == null) {
      return new ValueRenderer(this, "Error! Image was not generated.");
    }

    block.getImageData().setBitmap(image);

    // The output is the image in the inserted block, and an EmptyFieldResult is returned for the
    // field itself.
    return new EmptyFieldResult(this);
  }

  /**
   * Argument 0 holds the encoded text and argument 1 the bar code type. Every accessor below reads
   * or writes the field code directly, so each resolveResult call uses the latest values.
   */
  public String getBarCodeText() throws Exception {
    return getFieldCode().getArgumentText(0);
  }

  public void setBarCodeText(String text) throws Exception {
    getFieldCode().setArgument(0, text);
  }

  public String getBarCodeType() throws Exception {
    return getFieldCode().getArgumentText(1);
  }

  public void setBarCodeType(String text) throws Exception {
    getFieldCode().setArgument(1, text);
  }

  /**
   * The valued switches are \h width, \r height, \s spacing, \f margin, \b border, \p padding, \c
   * columns and \q quiet zone. Each getter returns the switch's text as written in the code.
   */
  public String getBarWidth() throws Exception {
    return getFieldCode().getSwitchText("\\h");
  }

  public void setBarWidth(String text) throws Exception {
    getFieldCode().setSwitchText("\\h", text);
  }

  public String getBarHeight() throws Exception {
    return getFieldCode().getSwitchText("\\r");
  }

  public void setBarHeight(String text) throws Exception {
    getFieldCode().setSwitchText("\\r", text);
  }

  public String getBarSpacing() throws Exception {
    return getFieldCode().getSwitchText("\\s");
  }

  public void setBarSpacing(String text) throws Exception {
    getFieldCode().setSwitchText("\\s", text);
  }

  public String getBarMargin() throws Exception {
    return getFieldCode().getSwitchText("\\f");
  }

  public void setBarMargin(String text) throws Exception {
    getFieldCode().setSwitchText("\\f", text);
  }

  public String getBarBorder() throws Exception {
    return getFieldCode().getSwitchText("\\b");
  }

  public void setBarBorder(String text) throws Exception {
    getFieldCode().setSwitchText("\\b", text);
  }

  public String getBarPadding() throws Exception {
    return getFieldCode().getSwitchText("\\p");
  }

  public void setBarPadding(String text) throws Exception {
    getFieldCode().setSwitchText("\\p", text);
  }

  public String getBarColumns() throws Exception {
    return getFieldCode().getSwitchText("\\c");
  }

  public void setBarColumns(String text) throws Exception {
    getFieldCode().setSwitchText("\\c", text);
  }

  public String getBarQuietZone() throws Exception {
    return getFieldCode().getSwitchText("\\q");
  }

  public void setBarQuietZone(String text) throws Exception {
    getFieldCode().setSwitchText("\\q", text);
  }

  /**
   * The flag switches \t, \d and \x count as on when present, and each setter writes its state
   * through setSwitchBoolean.
   */
  public boolean isBarChecksum() throws Exception {
    return getFieldCode().hasSwitch("\\t");
  }

  public void setBarChecksum(boolean enabled) throws Exception {
    getFieldCode().setSwitchBoolean("\\t", enabled);
  }

  public boolean isBarDigits() throws Exception {
    return getFieldCode().hasSwitch("\\d");
  }

  public void setBarDigits(boolean enabled) throws Exception {
    getFieldCode().setSwitchBoolean("\\d", enabled);
  }

  public boolean isBarExtended() throws Exception {
    return getFieldCode().hasSwitch("\\x");
  }

  public void setBarExtended(boolean enabled) throws Exception {
    getFieldCode().setSwitchBoolean("\\x", enabled);
  }

  @Override
  @Unstable
  @Deprecated
  public int classifySwitch(String switchName) {
    // Switch kinds are taken from ImageCacheHelper.switchKind.
    return ImageCacheHelper.switchKind(switchName);
  }

  @Override
  @Unstable
  @Deprecated
  public int classifyArgument(int switchIndex) {
    // Every argument index has kind 0.
    return 0;
  }
}
