/*
 * Immutable record of a symbol character, its font name and whether that font is a symbol font.
 */
package com.zaldavan.style;

class SymbolEntry {
  SymbolEntry(char symbol, String font, boolean symbolFont) {
    this.symbol = symbol;
    this.font = font;
    this.symbolFont = symbolFont;
  }

  char getSymbol() {
    return symbol;
  }

  String getFont() {
    return font;
  }

  boolean isSymbolFont() {
    return symbolFont;
  }

  private char symbol;
  private String font;
  private boolean symbolFont;
}
