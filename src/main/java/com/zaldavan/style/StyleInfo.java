/*
 * Copies an index entry field's argument node, text, switch flags, switch texts and their nodes
 * into fields once, at construction. fontSize is not read from the field but taken from the format
 * switch text through LayoutHelper.firstCharCode, the call ListFormat2 uses for its start number.
 */
package com.zaldavan.style;

class StyleInfo {
  private ListItemSource fontRef;
  private String fontName;
  private boolean bold;
  private boolean italic;
  private String fontFamily;
  private int fontSize;
  private String colorName;
  private ListItemSource colorRef;
  private String shadowRef;
  private String shadowName;

  StyleInfo(IndexEntryField field) throws Exception {
    fontRef = field.getArgumentNode();
    fontName = field.getFieldText();
    bold = field.hasBookmarkSwitch();
    italic = field.hasItalicSwitch();
    fontFamily = field.getFormatSwitch();
    fontSize = LayoutHelper.firstCharCode(fontFamily);
    colorName = field.getRangeSwitch();
    colorRef = field.getTextSwitchNode();
    shadowRef = field.getTextSwitch();
    shadowName = field.getSeparatorSwitch();
  }

  ListItemSource getFontRef() {
    return fontRef;
  }

  String getFontName() {
    return fontName;
  }

  boolean isBold() {
    return bold;
  }

  boolean isItalic() {
    return italic;
  }

  String getFontFamily() {
    return fontFamily;
  }

  int getFontSize() {
    return fontSize;
  }

  String getColorName() {
    return colorName;
  }

  /**
   * Both has methods test only for null, so a switch present with empty text still counts.
   */
  boolean hasColorName() {
    return colorName != null;
  }

  ListItemSource getColorRef() {
    return colorRef;
  }

  String getShadowName() {
    return shadowRef;
  }

  boolean hasShadow() {
    return shadowRef != null;
  }

  String getShadowFamily() {
    return shadowName;
  }
}
