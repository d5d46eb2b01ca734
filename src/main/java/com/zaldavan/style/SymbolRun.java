/*
 * A one-character run for a special symbol, where the type code chooses both the text and how its
 * width is measured. Width is cached in cachedLength, with Integer.MIN_VALUE meaning not yet
 * measured; an unknown type code makes getText throw IllegalStateException.
 */
package com.zaldavan.style;

class SymbolRun extends LayoutElement {

  private int symbolType;

  SymbolRun(int symbolType) throws Exception {
    this.symbolType = symbolType;
    // Type 11799 (0x2E17) starts with a cached width of 0, so getMeasuredWidth reports 0 for it.
    if (11799 == symbolType) {
      setCachedLength(0);
    }
  }

  @Override
  int getTypeCode() {
    return symbolType;
  }

  @Override
  int length() {
    return 1;
  }

  @Override
  String getText() throws Exception {
    return symbolText();
  }

  int measureOrBase() throws Exception {
    // A cached width of 0 falls back to the symbol's measured width plus top and bottom spacing;
    // any other value uses the normal width.
    return 0 == cachedLength
          ? computeSymbolWidth() + getTopSpacing() + getBottomSpacing()
          : getWidth();
  }

  @Override
  int getMeasuredWidth() throws Exception {
    if (Integer.MIN_VALUE == cachedLength) {
      cachedLength = computeSymbolWidth();
    }

    return cachedLength;
  }

  @Override
  LayoutElement copyInto(LayoutElement md) throws Exception {
    if (md == null) {
      md = new SymbolRun(getTypeCode());
    }

    return super.copyInto(md);
  }

  private String symbolText() throws Exception {
    switch (getTypeCode()) {
      case 0x2416:
        return "-";
      case 0x2613:
        return SymbolStrings.SPECIAL_CHAR;
      case 0x2618: // Zero-Width non-joiner
        return "\u200C";
      case 0x2619: // Zero-Width joiner
        return "\u200D";
      case 0x261A: // Left-to-Right Marker
        return "\u200E";
      case 0x261B: // Right-to-Left Marker
        return "\u200F";
      case 0x2A10: // EmSpace
        return "\u2003";
      case 0x2A11: // EnSpace
        return "\u2002";
      case 0x2A12: // 1/4 EM Space
        return "\u2005";
      case 0x2A1E: // IdeographicSpace
        return "\u3000";
      case 0x2A1F: // Hair Space
        return "\u200A";
      case 0x2C14: // Em dash
        return "\u2014";
      case 0x2C15: // En dash
        return "\u2013";
      case 0x2E17:
        return "-";
      default:
        throw new IllegalStateException("Invalid symbol type.");
    }
  }

  private int computeSymbolWidth() throws Exception {
    int result;
    switch (this.getTypeCode()) {
      case 0x2613:
        result = getSettings().getFontMetrics().getStringWidth(SymbolStrings.SPECIAL_CHAR);
        break;
      case 0x2618: // Zero-Width non-joiner
      case 0x2619: // Zero-Width joiner
      case 0x261A: // Left-to-Right Marker
      case 0x261B: // Right-to-Left Marker
      case 0x2A1F: // Hairspace
        result = 0;
        break;
      // Em and en spaces are sized by the em and en dash widths. The quarter em space takes a
      // quarter of the em dash, so 800 gives 200.
      case 0x2A10: // emspace
        result = getSettings().getFontMetrics().getStringWidth("\u2014");
        break;
      case 0x2A11: // enspace
        result = getSettings().getFontMetrics().getStringWidth("\u2013");
        break;
      case 0x2A12: // 1/4 emspace
        result = getSettings().getFontMetrics().getStringWidth("\u2014") / 4;
        break;
      default:
        result = getSettings().getFontMetrics().getStringWidth(getText());
    }

    // Zero widths skip applySpacing and stay 0.
    if (0 != result) {
      result = getSettings().applySpacing(result, 1, usesSpacing());
    }

    return result;
  }

  private boolean usesSpacing() throws Exception {
    // Spacing is applied only when there is a format, wide spacing and a named range.
    return (null != getFormat()
          && getProperties().isWideSpacing()
          && this.usesNamedRange());
  }
}
